package com.allelin.easytouch.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.preference.PreferenceManager;
import android.os.Bundle;

import com.allelin.easytouch.R;
import com.allelin.easytouch.entity.UpdateInfoEntity;
import com.allelin.easytouch.view.customview.TouchPanelContainerView;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's stored settings, kept in the default SharedPreferences under the keys of Constant.
 * getInstance only keeps the context: LockScreenActivity asks for it before it has a base
 * context, so the preferences are opened on first use.
 */
public class Settings implements Constant {
    /** In a page's default slots: the item that leads back to the main page. */
    private static final int BACK_SLOT = -1;
    private static Settings sInstance;
    private final Context mContext;
    private SharedPreferences mPrefs;

    private Settings(Context context) {
        mContext = context;
    }

    public static synchronized Settings getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new Settings(context);
        }
        return sInstance;
    }

    private SharedPreferences prefs() {
        if (mPrefs == null) {
            mPrefs = PreferenceManager.getDefaultSharedPreferences(mContext.getApplicationContext());
        }
        return mPrefs;
    }

    private int getInt(String key, int defValue) {
        return prefs().getInt(key, defValue);
    }

    private void putInt(String key, int value) {
        prefs().edit().putInt(key, value).apply();
    }

    private String getString(String key) {
        return prefs().getString(key, "");
    }

    private void putString(String key, String value) {
        prefs().edit().putString(key, value).apply();
    }

    // ---- floating dot ----
    public int getTouchDotIconId() {
        return getInt(TOUCH_ICON_ID, R.drawable.ic_launcher);
    }

    public void setTouchDotIconId(int id) {
        putInt(TOUCH_ICON_ID, id);
    }

    public int getTouchDotSize() {
        return getInt(TOUCH_DOT_SIZE_KEY, 50);
    }

    public void setTouchDotSize(int dp) {
        putInt(TOUCH_DOT_SIZE_KEY, dp);
    }

    public int getTouchDotColor() {
        return getInt(TOUCH_DOT_COLOR, Color.WHITE);
    }

    public void setTouchDotColor(int color) {
        putInt(TOUCH_DOT_COLOR, color);
    }

    /**
     * Where the colour bar gives the default colour: white is at its right end.
     */
    public int getTouchDotColorPosition() {
        return getInt(TOUCH_DOT_COLOR_POSITION, 255);
    }

    public void setTouchDotColorPosition(int position) {
        putInt(TOUCH_DOT_COLOR_POSITION, position);
    }

    /**
     * The icon's alpha when the dot is idle, 0 to 255.
     */
    public int getTouchDotTransparency() {
        return getInt(TOUCH_DOT_TRANSPARENCY_KEY, 200);
    }

    public void setTouchDotTransparency(int alpha) {
        putInt(TOUCH_DOT_TRANSPARENCY_KEY, alpha);
    }

    public boolean isAssistiveEnabled() {
        return prefs().getBoolean(ENABLE_ASSISTIVE_KEY, false);
    }

    public void setAssistiveEnabled(boolean enabled) {
        prefs().edit().putBoolean(ENABLE_ASSISTIVE_KEY, enabled).apply();
    }

    public int getTouchDotPosX() {
        return getInt(TOUCH_DOT_VIEW_POS_X_KEY, DEFAULT_TOUCH_DOT_VIEW_POS_X);
    }

    public int getTouchDotPosY() {
        return getInt(TOUCH_DOT_VIEW_POS_Y_KEY, DEFAULT_TOUCH_DOT_VIEW_POS_Y);
    }

    public void setTouchDotPosition(int x, int y) {
        prefs().edit().putInt(TOUCH_DOT_VIEW_POS_X_KEY, x).putInt(TOUCH_DOT_VIEW_POS_Y_KEY, y).apply();
    }

    // ---- dot gestures: decimal KeyItemInfo key codes, "" when none is chosen ----
    public String getDotOneClickEventType() {
        return getString(DOT_ONE_CLICK_EVENT_TYPE);
    }

    public void setDotOneClickEvent(String keyCode) {
        putString(DOT_ONE_CLICK_EVENT_TYPE, keyCode);
    }

    public String getDotDoubleClickEventType() {
        return getString(DOT_DOUBLBE_CLICK_EVENT_TYPE);
    }

    public void setDotDoubleClickEvent(String keyCode) {
        putString(DOT_DOUBLBE_CLICK_EVENT_TYPE, keyCode);
    }

    public String getDotLongPressEventType() {
        return getString(DOT_LONG_PRESS_EVENT_TYPE);
    }

    public void setDotLongPressEvent(String keyCode) {
        putString(DOT_LONG_PRESS_EVENT_TYPE, keyCode);
    }

    // ---- panel ----
    public int getPanelColor() {
        return getInt(TOUCH_PANEL_COLOR, Color.BLACK);
    }

    public void setPanelColor(int color) {
        putInt(TOUCH_PANEL_COLOR, color);
    }

    public int getPanelColorPosition() {
        return getInt(TOUCH_PANEL_COLOR_POSITION, 0);
    }

    public void setPanelColorPosition(int position) {
        putInt(TOUCH_PANEL_COLOR_POSITION, position);
    }

    /**
     * The panel background's alpha, 0 to 255.
     */
    public int getPanelTransparency() {
        return getInt(TOUCH_PANEL_TRANSPARENCY, 200);
    }

    public void setPanelTransparency(int alpha) {
        putInt(TOUCH_PANEL_TRANSPARENCY, alpha);
    }

    /**
     * The items of a panel page (a TouchPanelContainerView page code), one per slot. A slot that
     * holds nothing, or an app that is gone, reads as the page's default.
     */
    public List<KeyItemInfo> getPanelItems(int viewType) {
        String[] keys = slotKeys(viewType);
        int[] defaults = defaultKeys(viewType);
        List<KeyItemInfo> items = new ArrayList<>();
        for (int position = 0; position < defaults.length; position++) {
            KeyItemInfo item = getItem(getInt(slotKey(keys[0], position), KeyItemInfo.TYPE_NONE),
                    getString(slotKey(keys[1], position)));
            if (item == null) {
                item = defaults[position] == BACK_SLOT ? getItem(KeyItemInfo.TYPE_BACK, "")
                        : getItem(KeyItemInfo.TYPE_KEY, String.valueOf(defaults[position]));
            }
            items.add(item);
        }
        return items;
    }

    public void setPanelItem(int viewType, int position, int type, String data) {
        String[] keys = slotKeys(viewType);
        prefs().edit().putInt(slotKey(keys[0], position), type).putString(slotKey(keys[1], position), data).apply();
    }

    /**
     * Slot 0 is stored under the bare key, slot n under the key with n appended.
     */
    private static String slotKey(String key, int position) {
        return position == 0 ? key : key + position;
    }

    private KeyItemInfo getItem(int type, String data) {
        if (type == KeyItemInfo.TYPE_BACK) {
            // the way back to the main page: an icon without a label
            return new KeyItemInfo(mContext, "", R.drawable.ic_back, type, data);
        }
        return KeyItemInfo.getKeyItemInfo(mContext, type, data, false);
    }

    private static String[] slotKeys(int viewType) {
        switch (viewType) {
            case TouchPanelContainerView.PAGE_FAVORITE:
                return new String[]{TOUCH_FAVORITE_ITEM_TYPE, TOUCH_FAVORITE_ITEM_DATA};
            case TouchPanelContainerView.PAGE_SETTING:
                return new String[]{TOUCH_SETTING_ITEM_TYPE, TOUCH_SETTING_ITEM_DATA};
            default:
                return new String[]{TOUCH_MAIN_ITEM_TYPE, TOUCH_MAIN_ITEM_DATA};
        }
    }

    /**
     * The panel functions in SelectFunctionDialog's order fill the main page, then the settings
     * page; favourites start as "add" slots. Both pages end with the way back.
     */
    private static int[] defaultKeys(int viewType) {
        switch (viewType) {
            case TouchPanelContainerView.PAGE_FAVORITE:
                int[] favourites = new int[TOUCH_PANEL_FAVORITE_SIZE];
                favourites[TOUCH_PANEL_FAVORITE_SIZE - 1] = BACK_SLOT;
                return favourites;
            case TouchPanelContainerView.PAGE_SETTING:
                return new int[]{KeyItemInfo.KEY_BACK, KeyItemInfo.KEY_BLUETOOTH, KeyItemInfo.KEY_WIFI,
                        KeyItemInfo.KEY_LOCK, KeyItemInfo.KEY_FLASHLIGHT, KeyItemInfo.KEY_POTRAIT, BACK_SLOT};
            default:
                return new int[]{KeyItemInfo.KEY_SETTING, KeyItemInfo.KEY_FAVORITE, KeyItemInfo.KEY_SCREEN_SHOT,
                        KeyItemInfo.KEY_CLEAR, KeyItemInfo.KEY_HOME, KeyItemInfo.KEY_RECENT};
        }
    }

    // ---- lock screen ----
    public int getScreenLockMethod() {
        return getInt(SCREEN_LOCK_METHOD, 0);
    }

    public void setScreenLockMethod(int method) {
        putInt(SCREEN_LOCK_METHOD, method);
    }

    /**
     * The screen timeout to restore after LockScreenActivity, -1 when none is saved.
     */
    public int getLockScreenTimeout() {
        return getInt(LOCKSCREEN_TIMEOUT, -1);
    }

    public void setLockScreenTimeout(int timeout) {
        putInt(LOCKSCREEN_TIMEOUT, timeout);
    }

    // ---- main screen ----
    public boolean getDontAskAgainState() {
        return prefs().getBoolean(DONT_ASK_AGAIN, false);
    }

    public void setDontAskAgain(boolean dontAsk) {
        prefs().edit().putBoolean(DONT_ASK_AGAIN, dontAsk).apply();
    }

    public int getOpenSettingCount() {
        return getInt(CURRENT_OPEN_SETTING_COUNT, 0);
    }

    /**
     * Counts one more opening of a settings screen.
     */
    public void setOpenSettingCount() {
        putInt(CURRENT_OPEN_SETTING_COUNT, getOpenSettingCount() + 1);
    }

    public void saveUpdateInfo(UpdateInfoEntity info) {
        prefs().edit()
                .putBoolean(IS_UPDATE, info.getUpdate())
                .putString(UPDATE_TITLE_KEY, info.getUpdate_title())
                .putString(UPDATE_MESSAGE_KEY, info.getUpdate_message())
                .putString(UPDATE_LINK_KEY, info.getUpdate_link())
                .putString(REFER_APP_LINK, info.getRefer_app_link())
                .putString(REFER_APP_IMAGE, info.getRefer_app_img())
                .apply();
    }

    public boolean getIsUpdate() {
        return prefs().getBoolean(IS_UPDATE, false);
    }

    public String getUpdateTitle() {
        return getString(UPDATE_TITLE_KEY);
    }

    public String getUpdateMessage() {
        return getString(UPDATE_MESSAGE_KEY);
    }

    public String getUpdateLink() {
        return getString(UPDATE_LINK_KEY);
    }

    /**
     * The store link of the main screen's "more apps" row until an update info names another:
     * the NEW tag always opens it.
     */
    public String getReferAppLink() {
        return prefs().getString(REFER_APP_LINK, MORE_APPS_LINK);
    }

    /**
     * Null until an update info names an image: Picasso refuses an empty path.
     */
    public String getReferAppImage() {
        String image = prefs().getString(REFER_APP_IMAGE, null);
        return Util.isStringNull(image) ? null : image;
    }

    public void logEventFirebase(String event, String description) {
        Bundle params = new Bundle();
        params.putString("description", description);
        FirebaseAnalytics.getInstance(mContext.getApplicationContext()).logEvent(event, params);
    }
}
