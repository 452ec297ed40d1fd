/*
 * The settings page of the touch panel, with seven fixed item slots looked up by id in
 * touch_panel_view_settings. All other behavior comes from TouchPanelBaseView.
 */
package com.allelin.easytouch.view.customview;

import android.content.Context;
import android.os.Build;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.util.AttributeSet;

import com.allelin.easytouch.R;

public class TouchPanelSettingsView extends TouchPanelBaseView {
    public TouchPanelSettingsView(Context context) {
        super(context);
    }

    public TouchPanelSettingsView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public TouchPanelSettingsView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public TouchPanelSettingsView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Slots are added in id order, so index 0 of mListItemView is item1 and index 6 is item7, one
     * more slot than the main page has.
     */
    @Override
    protected void getListItemView() {
        mListItemView.add(mView.findViewById(R.id.item1));
        mListItemView.add(mView.findViewById(R.id.item2));
        mListItemView.add(mView.findViewById(R.id.item3));
        mListItemView.add(mView.findViewById(R.id.item4));
        mListItemView.add(mView.findViewById(R.id.item5));
        mListItemView.add(mView.findViewById(R.id.item6));
        mListItemView.add(mView.findViewById(R.id.item7));
    }

    /**
     * This layout must contain the ids item1 through item7, or findViewById returns null and a
     * null entry is added to the list.
     */
    @Override
    protected int getLayoutId() {
        return R.layout.touch_panel_view_settings;
    }
}
