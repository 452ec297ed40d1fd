/*
 * Gathers the app's shared constants: five theme style ids, string keys for dot click actions, dot
 * and panel look and position, the type and data of items in the main, favorite and setting
 * groups, feature switches, update and ad entries, and a few default numbers and panel sizes. As
 * interface fields they are implicitly public, static and final, so a class can implement Constant
 * to use the names unqualified or write Constant.NAME. Only the values matter at run time, and
 * several differ from their names (the panel color and panel transparency keys hold
 * "touch_icon_..." strings), so trace a key by its value.
 */
package com.allelin.easytouch.utils;

import com.allelin.easytouch.R;

public interface Constant {

    //theme
    int GREY_THEME = R.style.AppThemeGrey;

    int RED_THEME = R.style.AppThemeRed;

    int GREEN_THEME = R.style.AppThemeGreen;

    int BLUE_THEME = R.style.AppThemeBlue;

    /**
     * The five theme constants hold style resource ids from the generated R class, not colors or
     * indexes, so they go where a style resource is expected, as with Context.setTheme.
     */
    int PURPLE_THEME = R.style.AppThemePurple;

    // double clicking into dot
    String DOT_DOUBLBE_CLICK_EVENT_TYPE = "dot_double_click_event_type";

    String APP_ID = "app_id";

    // one click into dot
    String DOT_ONE_CLICK_EVENT_TYPE = "dot_one_click_event_type";

    // long press into dot

    String DOT_LONG_PRESS_EVENT_TYPE = "dot_long_press_event_type";

    // dot icon id
    String TOUCH_ICON_ID = "touch_icon_id";

    // panel color
    String TOUCH_PANEL_COLOR = "touch_icon_color";

    // panel color position
    String TOUCH_PANEL_COLOR_POSITION = "touch_panel_color_position";

    // panel transparency
    String TOUCH_PANEL_TRANSPARENCY = "touch_icon_transparency";

    // dot color
    String TOUCH_DOT_COLOR = "touch_dot_color";

    // dot color position
    String TOUCH_DOT_COLOR_POSITION = "touch_dot_color_position";

    // dot size in dp
    String TOUCH_DOT_SIZE_KEY = "touch_dot_size";

    // dot transparency
    String TOUCH_DOT_TRANSPARENCY_KEY = "touch_dot_transparency";

    // dot x position
    String TOUCH_DOT_VIEW_POS_X_KEY = "touch_dot_pos_x";

    /**
     * An int fallback that goes with TOUCH_DOT_VIEW_POS_X_KEY, not a key itself.
     */
    int DEFAULT_TOUCH_DOT_VIEW_POS_X = 0;

    // dot y position
    String TOUCH_DOT_VIEW_POS_Y_KEY = "touch_dot_pos_y";

    /**
     * Fallback that goes with TOUCH_DOT_VIEW_POS_Y_KEY.
     */
    int DEFAULT_TOUCH_DOT_VIEW_POS_Y = 0;

    /**
     * Plain item counts, not keys: 7 setting, 6 main and 9 favorite.
     */
    int TOUCH_PANEL_SETTING_SIZE = 7;

    int TOUCH_PANEL_MAIN_SIZE = 6;

    int TOUCH_PANEL_FAVORITE_SIZE = 9;

    // dot main item position
    String TOUCH_MAIN_ITEM_TYPE = "main_item_type";

    /**
     * Each TYPE key has a DATA key with the same suffix, so a slot's type and data sit under two
     * strings; slot 3, for example, uses main_item_type3 and main_item_data3. The unsuffixed pair
     * plus 1 to 9 gives ten pairs in each of the main, favorite and setting groups.
     */
    String TOUCH_MAIN_ITEM_DATA = "main_item_data";

    String TOUCH_MAIN_ITEM_TYPE_1 = "main_item_type1";

    String TOUCH_MAIN_ITEM_DATA_1 = "main_item_data1";

    String TOUCH_MAIN_ITEM_TYPE_2 = "main_item_type2";

    String TOUCH_MAIN_ITEM_DATA_2 = "main_item_data2";

    String TOUCH_MAIN_ITEM_TYPE_3 = "main_item_type3";

    String TOUCH_MAIN_ITEM_DATA_3 = "main_item_data3";

    String TOUCH_MAIN_ITEM_TYPE_4 = "main_item_type4";

    String TOUCH_MAIN_ITEM_DATA_4 = "main_item_data4";

    String TOUCH_MAIN_ITEM_TYPE_5 = "main_item_type5";

    String TOUCH_MAIN_ITEM_DATA_5 = "main_item_data5";

    String TOUCH_MAIN_ITEM_TYPE_6 = "main_item_type6";

    String TOUCH_MAIN_ITEM_DATA_6 = "main_item_data6";

    String TOUCH_MAIN_ITEM_TYPE_7 = "main_item_type7";

    String TOUCH_MAIN_ITEM_DATA_7 = "main_item_data7";

    String TOUCH_MAIN_ITEM_TYPE_8 = "main_item_type8";

    String TOUCH_MAIN_ITEM_DATA_8 = "main_item_data8";

    String TOUCH_MAIN_ITEM_TYPE_9 = "main_item_type9";

    String TOUCH_MAIN_ITEM_DATA_9 = "main_item_data9";

    // dot favorite item position
    String TOUCH_FAVORITE_ITEM_TYPE = "favorite_item_type";

    String TOUCH_FAVORITE_ITEM_DATA = "favorite_item_data";

    String TOUCH_FAVORITE_ITEM_TYPE_1 = "favorite_item_type1";

    /**
     * Named without the underscore its siblings have, though its value keeps the
     * favorite_item_dataN pattern; pair it with TOUCH_FAVORITE_ITEM_TYPE_1 by this exact name.
     */
    String TOUCH_FAVORITE_ITEM_DATA1 = "favorite_item_data1";

    String TOUCH_FAVORITE_ITEM_TYPE_2 = "favorite_item_type2";

    String TOUCH_FAVORITE_ITEM_DATA_2 = "favorite_item_data2";

    String TOUCH_FAVORITE_ITEM_TYPE_3 = "favorite_item_type3";

    String TOUCH_FAVORITE_ITEM_DATA_3 = "favorite_item_data3";

    String TOUCH_FAVORITE_ITEM_TYPE_4 = "favorite_item_type4";

    String TOUCH_FAVORITE_ITEM_DATA_4 = "favorite_item_data4";

    String TOUCH_FAVORITE_ITEM_TYPE_5 = "favorite_item_type5";

    String TOUCH_FAVORITE_ITEM_DATA_5 = "favorite_item_data5";

    String TOUCH_FAVORITE_ITEM_TYPE_6 = "favorite_item_type6";

    String TOUCH_FAVORITE_ITEM_DATA_6 = "favorite_item_data6";

    String TOUCH_FAVORITE_ITEM_TYPE_7 = "favorite_item_type7";

    String TOUCH_FAVORITE_ITEM_DATA_7 = "favorite_item_data7";

    String TOUCH_FAVORITE_ITEM_TYPE_8 = "favorite_item_type8";

    String TOUCH_FAVORITE_ITEM_DATA_8 = "favorite_item_data8";

    String TOUCH_FAVORITE_ITEM_TYPE_9 = "favorite_item_type9";

    String TOUCH_FAVORITE_ITEM_DATA_9 = "favorite_item_data9";

    // dot setting item position
    String TOUCH_SETTING_ITEM_TYPE = "setting_item_type";

    String TOUCH_SETTING_ITEM_DATA = "setting_item_data";

    String TOUCH_SETTING_ITEM_TYPE_1 = "setting_item_type1";

    String TOUCH_SETTING_ITEM_DATA_1 = "setting_item_data1";

    String TOUCH_SETTING_ITEM_TYPE_2 = "setting_item_type2";

    String TOUCH_SETTING_ITEM_DATA_2 = "setting_item_data2";

    String TOUCH_SETTING_ITEM_TYPE_3 = "setting_item_type3";

    String TOUCH_SETTING_ITEM_DATA_3 = "setting_item_data3";

    String TOUCH_SETTING_ITEM_TYPE_4 = "setting_item_type4";

    String TOUCH_SETTING_ITEM_DATA_4 = "setting_item_data4";

    String TOUCH_SETTING_ITEM_TYPE_5 = "setting_item_type5";

    String TOUCH_SETTING_ITEM_DATA_5 = "setting_item_data5";

    String TOUCH_SETTING_ITEM_TYPE_6 = "setting_item_type6";

    String TOUCH_SETTING_ITEM_DATA_6 = "setting_item_data6";

    String TOUCH_SETTING_ITEM_TYPE_7 = "setting_item_type7";

    String TOUCH_SETTING_ITEM_DATA_7 = "setting_item_data7";

    String TOUCH_SETTING_ITEM_TYPE_8 = "setting_item_type8";

    String TOUCH_SETTING_ITEM_DATA_8 = "setting_item_data8";

    String TOUCH_SETTING_ITEM_TYPE_9 = "setting_item_type9";

    String TOUCH_SETTING_ITEM_DATA_9 = "setting_item_data9";

    String IS_UPDATE = "is_update";

    String REFER_APP_LINK = "refer_app_link";

    String REFER_APP_IMAGE = "refer_app_img";

    /**
     * A count, not a key; it equals TOUCH_PANEL_FAVORITE_SIZE but is a separate constant, so
     * changing one leaves the other at 9.
     */
    int DEFAULT_TOUCH_PANEL_ITEM_SIZE = 9;

    String ENABLE_ASSISTIVE_KEY = "enable_assistive";

    /**
     * The stored string is "enable_virbator"; anything saved under it is found only by this exact
     * value.
     */
    String ENABLE_VIBRATOR_KEY = "enable_virbator";

    String ENABLE_ITEM_TEXT_KEY = "enable_item_text";

    String ENABLE_DOUBLE_TAP_KEY = "enable_double_tap";

    String ENABLE_LONG_PRESS_KEY = "enable_long_press";

    String ENABLE_CLICK_EVENT_KEY = "enable_click_event";

    String ENABLE_BOOT_START_KEY = "enable_boot_start";

    String ENABLE_AUTO_UPDATE_KEY = "enable_auto_update";

    String WIZARD_SEEN_KEY = "wizard_seen_key";

    String UPDATE_TITLE_KEY = "update_title_key";

    String UPDATE_MESSAGE_KEY = "update_message_key";

    String UPDATE_LINK_KEY = "update_link_key";

    String INTERSTITIAL_KEY = "interstitial_key";

    String BANNER_KEY = "banner_key";

    String BANNER_1 = "first_banner";

    /**
     * Four values, first to fourth; the fourth holds "forth_interstitial", so a string built from
     * the word "fourth" would not match it.
     */
    String INTERESTITIAL_1 = "first_interstitial";
    String INTERESTITIAL_2 = "second_interstitial";
    String INTERESTITIAL_3 = "third_interstitial";
    String INTERESTITIAL_4 = "forth_interstitial";

    /**
     * A key string, whereas GREY_THEME to PURPLE_THEME are resource ids; the two kinds are not
     * interchangeable.
     */
    String THEME_ID = "theme_id";

    String SCREEN_LOCK_METHOD = "screen_lock_method";

    String INIT_APPLICATION_VERSION_CODE = "init_version_code";

    String DONT_ASK_AGAIN = "dont_ask_again";

    String LOCKSCREEN_TIMEOUT = "lockscreen_timeout";

    /**
     * An application package id, not a key.
     */
    String CONTROL_CENTER_PKGNAME = "com.allelin.controlcenter";

    /**
     * The store page of the maker's apps, not a preference key.
     */
    String MORE_APPS_LINK = "http://play.google.com/store/search?q=pub:Sample Publisher";

    String CURRENT_OPEN_SETTING_COUNT = "current_open_setting_count";

    /**
     * The value is "current_splash_count", without the word "open" that the constant's name has.
     */
    String CURRENT_OPEN_SPLASH_COUNT ="current_splash_count";
}
