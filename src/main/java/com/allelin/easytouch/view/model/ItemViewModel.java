/*
 * Mutable holder for one panel slot, with plain getters and setters that check nothing, so null
 * drawables, labels or data and any int values are stored exactly as given.
 */
package com.allelin.easytouch.view.model;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

/**
 * What one panel slot shows and does: icon, label, KeyItemInfo type and data (key code for
 * TYPE_KEY), its slot position and, after a tap, its bounds on screen.
 */
public class ItemViewModel {
    /**
     * Object fields stay null until their setter runs, because nothing here fills a default.
     */
    private Drawable itemDrawable;
    private String itemLabel;
    private int itemType;
    private int itemKey;
    private String itemData;
    private int position;
    /**
     * Holds a reference to a live view, which keeps that view reachable for as long as the model
     * is kept.
     */
    private ImageView imgIcon;
    /**
     * x, y, measureWidth and measureHeight stay 0 until set, since Java zero-initialises int
     * fields, so an untapped slot holds an empty area at the origin.
     */
    private int x;
    private int y;
    private int measureWidth;
    private int measureHeight;

    public Drawable getItemDrawable() {
        return itemDrawable;
    }

    public void setItemDrawable(Drawable itemDrawable) {
        this.itemDrawable = itemDrawable;
    }

    public String getItemLabel() {
        return itemLabel;
    }

    public void setItemLabel(String itemLabel) {
        this.itemLabel = itemLabel;
    }

    public int getItemType() {
        return itemType;
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }

    public int getItemKey() {
        return itemKey;
    }

    public void setItemKey(int itemKey) {
        this.itemKey = itemKey;
    }

    public String getItemData() {
        return itemData;
    }

    public void setItemData(String itemData) {
        this.itemData = itemData;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void setImgIcon(ImageView imgIcon) {
        this.imgIcon = imgIcon;
    }

    public void setX(int x) {
        this.x = x;
    }

    public void setY(int y) {
        this.y = y;
    }

    public void setMeasureWidth(int measureWidth) {
        this.measureWidth = measureWidth;
    }

    public void setMeasureHeight(int measureHeight) {
        this.measureHeight = measureHeight;
    }
}
