/*
 * Turns a stored item type and data string into a displayable KeyItemInfo holding a title, a
 * drawable icon, the type and the data. getKeyItemInfo is the main entry point: TYPE_APP data is
 * "package:activity" and gets its label and icon from the PackageManager through MemoryCache,
 * while TYPE_KEY data is a decimal KEY_ code mapped to a string resource and drawable. For several
 * toggle keys the icon comes from KeyAction's current state unless a white background is
 * requested. isEquals compares items by type and data alone, so two items with different titles or
 * icons can still count as equal.
 */
package com.allelin.easytouch.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;

import com.allelin.easytouch.R;

public class KeyItemInfo {

    private String title;
    private Drawable icon;
    /**
     * Holds one of the TYPE_ codes; getKeyItemInfo builds items only for TYPE_APP and TYPE_KEY.
     */
    private int type;
    /**
     * For TYPE_KEY this is the KEY_ code written as a decimal string, such as "6" for KEY_WIFI,
     * which getKeyItemInfo reads back with Integer.parseInt.
     */
    private String data;       // package:activityname or key data
    /**
     * No constructor sets this, so it stays null until setSummary is called.
     */
    private String summary;

    public static final int TYPE_NONE = 0;

    public static final int TYPE_APP = 1;

    public static final int TYPE_TOOL = 2;

    public static final int TYPE_KEY = 3;

    public static final int TYPE_BACK = 4;

    /**
     * Key codes are stored as data strings, so these values must stay fixed. Codes 0 through 25
     * are all defined, each exactly once, and each has its own case in getKeyItemInfo.
     */
    public static final int KEY_GESTURE_NONE = 16;

    public static final int KEY_HIDE_BUTTON = 17;

    public static final int KEY_HOME = 1;

    public static final int KEY_FAVORITE = 2;

    public static final int KEY_LOCK = 3;

    public static final int KEY_SETTING = 4;

    public static final int KEY_CLEAR = 5;

    public static final int KEY_WIFI = 6;

    public static final int KEY_BLUETOOTH = 7;

    public static final int KEY_POTRAIT = 8;

    public static final int KEY_LOCATION = 9;

    public static final int KEY_VOLUME_UP = 10;

    public static final int KEY_AIRPLANE = 11;

    /**
     * Shares the key_none title with KEY_GESTURE_NONE but uses the ic_add_white icon instead of
     * ic_close, so the two differ only by icon.
     */
    public static final int KEY_NONE = 0;

    public static final int KEY_FLASHLIGHT = 12;

    public static final int KEY_VOLUME_DOWN = 13;

    public static final int KEY_RECENT = 14;

    public static final int KEY_DATA = 15;

    public static final int KEY_CAMERA = 18;

    public static final int KEY_SCREEN_SHOT = 19;

    public static final int KEY_OPEN_PANEL = 20;

    public static final int KEY_BACK = 21;

    public static final int KEY_POWER = 22;

    public static final int KEY_CONTROL_CENTER = 23;

    public static final int KEY_BARCODE = 24;

    public static final int KEY_SCREEN_RECORDER = 25;//screen recorder

    /**
     * Leaves every field null or 0, so type is 0, which is TYPE_NONE.
     */
    public KeyItemInfo() {

    }

    public KeyItemInfo(Context context, String title, int icon, int type,
                       String data) {
        // Loads the drawable through Resources.getDrawable, which needs a real resource id. This
        // is why getKeyItemInfo sends an icon id of 0 to the Drawable constructor with a null icon
        // instead.
        this(title, context.getResources().getDrawable(icon), type, data);
    }

    /**
     * Stores the drawable as given and may be passed null; summary is left unset.
     */
    public KeyItemInfo(String title, Drawable icon, int type, String data) {
        this.title = title;
        this.icon = icon;
        this.type = type;
        this.data = data;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public Drawable getIcon() {
        return icon;
    }

    public void setIcon(Drawable icon) {
        this.icon = icon;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public static void doKeyEvent(String data) {

        switch (Integer.parseInt(data)) {
            case 1:
                break;
            case 2:
                break;
            case 3:
                break;
            case 4:
                break;
            default:
                break;
        }
    }

    /**
     * Both null gives true and exactly one null gives false. Otherwise only type and data are
     * compared. For example, two TYPE_KEY items with data "6" are equal even when one has the
     * white Wi-Fi icon and the other a state icon from KeyAction.
     */
    public static boolean isEquals(KeyItemInfo keyItemInfo1,
                                   KeyItemInfo keyItemInfo2) {
        if (keyItemInfo1 == null && keyItemInfo2 == null) {
            return true;
        }

        if ((keyItemInfo1 != null) && (keyItemInfo2 != null)) {
            return keyItemInfo1.type == keyItemInfo2.type
                    && keyItemInfo1.data.equals(keyItemInfo2.data);
        } else {
            return false;
        }
    }

    /**
     * Returns null when Util.isStringNull accepts dataName, when the type is neither TYPE_APP nor
     * TYPE_KEY, when app data does not split into exactly two parts, or when no ResolveInfo is
     * found. Any TYPE_KEY code that parses as an integer yields an item.
     */
    public static KeyItemInfo getKeyItemInfo(Context context, int type,
                                             String dataName, boolean isWhiteBackground) {
        KeyItemInfo keyItemInfo = null;
        if (Util.isStringNull(dataName)) {
            return null;
        }
        switch (type) {
            case TYPE_APP:
                // "com.example:com.example.Main" splits into two parts, and only the second part,
                // the activity name, is used for the lookup. Data with no colon or with extra
                // colons yields more or fewer than two parts, and the method falls through to
                // return null.
                String[] dataSplit = dataName.split(":");
                if (dataSplit != null && dataSplit.length == 2) {
                    PackageManager pm = context.getPackageManager();
                    // When no ResolveInfo is found, the whole call returns null rather than
                    // producing an item without a label or icon.
                    ResolveInfo info = MemoryCache.getResolveInfoFromActivityName(pm, dataSplit[1]);
                    if (info == null) {
                        return null;
                    }
                    String label = (String) info.loadLabel(pm);
                    Drawable icon = info.loadIcon(pm);
                    // Keeps the full "package:activity" string as data rather than just the
                    // activity name, so isEquals compares the whole string.
                    keyItemInfo = new KeyItemInfo(label, icon, type,
                            dataName);
                }
                break;
            case TYPE_KEY:
                // Non-numeric data makes Integer.parseInt throw NumberFormatException, which is
                // not caught here and reaches the caller.
                int id = Integer.parseInt(dataName);
                String title;
                int iconId;
                switch (id) {
                    case KEY_GESTURE_NONE:
                        title = context.getString(R.string.key_none);
                        iconId = R.drawable.ic_close;
                        break;

                    case KEY_HIDE_BUTTON:
                        title = context.getString(R.string.key_hide_button);
                        iconId = R.drawable.ic_hide_button;
                        break;

                    case KEY_HOME:
                        title = context.getString(R.string.key_home_name);
                        iconId = R.drawable.ic_home;
                        break;
                    case KEY_FAVORITE:
                        title = context.getString(R.string.key_flavor_name);
                        iconId = R.drawable.ic_star;
                        break;
                    case KEY_LOCK:
                        title = context.getString(R.string.key_lock_name);
                        iconId = R.drawable.ic_lock;
                        break;
                    case KEY_SETTING:
                        title = context.getString(R.string.key_setting_name);
                        iconId = R.drawable.ic_settings;
                        break;
                    case KEY_CLEAR:
                        title = context.getString(R.string.key_boost_name);
                        iconId = R.drawable.ic_boost;
                        break;
                    case KEY_WIFI:
                        title = context.getString(R.string.key_wifi_name);
                        // With a white background a fixed white drawable is used. Otherwise
                        // KeyAction supplies the drawable id for the current Wi-Fi state, so the
                        // icon can change between calls.
                        if (isWhiteBackground) {
                            iconId = R.drawable.ic_wifi_white;
                        } else {
                            iconId = KeyAction.getInstance(context).getWifiState();
                        }
                        break;
                    case KEY_BLUETOOTH:
                        title = context.getString(R.string.key_bluetooth_name);
                        if (isWhiteBackground) {
                            iconId = R.drawable.ic_bluetooth_white;
                        } else {
                            // Same pattern as Wi-Fi: a fixed white icon, or an id chosen by
                            // KeyAction from the current Bluetooth state.
                            iconId = KeyAction.getInstance(context).getBluetoothState();
                        }
                        break;
                    case KEY_POTRAIT:
                        // This is the only key whose title also depends on state. A white
                        // background always shows auto-rotate. Otherwise a false rotate state
                        // gives the portrait title and lock-rotation icon, and true gives
                        // auto-rotate.
                        if (isWhiteBackground) {
                            title = context.getString(R.string.key_auto_rotate_name);
                            iconId = R.drawable.ic_rotate;
                        } else {
                            boolean rotateState = KeyAction.getInstance(context)
                                    .getRotateState();
                            if (!rotateState) {
                                title = context.getString(R.string.key_potrait_name);
                                iconId = R.drawable.ic_screen_lock_rotation;
                            } else {
                                title = context.getString(R.string.key_auto_rotate_name);
                                iconId = R.drawable.ic_rotate;
                            }
                        }
                        break;
                    case KEY_LOCATION:
                        title = context.getString(R.string.key_location_name);
                        if (isWhiteBackground) {
                            iconId = R.drawable.ic_location_white;
                        } else {
                            // Location, airplane, flashlight and data below follow the same
                            // white-icon-or-KeyAction-state choice as Wi-Fi.
                            iconId = KeyAction.getInstance(context).getLocationState();
                        }
                        break;
                    case KEY_VOLUME_UP:
                        title = context.getString(R.string.key_volume_up_name);
                        iconId = R.drawable.ic_volume_up;
                        break;
                    case KEY_AIRPLANE:
                        title = context.getString(R.string.key_airplane_name);
                        if (isWhiteBackground) {
                            iconId = R.drawable.ic_airplane_white;
                        } else {
                            iconId = KeyAction.getInstance(context).getAirplaneState();
                        }
                        break;
                    case KEY_FLASHLIGHT:
                        title = context.getString(R.string.key_flashlight_name);
                        if (isWhiteBackground) {
                            iconId = R.drawable.ic_flashlight_white;
                        } else {
                            iconId = KeyAction.getInstance(context).getTorchState();
                        }
                        break;
                    case KEY_VOLUME_DOWN:
                        title = context.getString(R.string.key_volume_down_name);
                        iconId = R.drawable.ic_volume_down;
                        break;
                    case KEY_RECENT:
                        title = context.getString(R.string.key_recent_name);
                        iconId = R.drawable.ic_recent_app;
                        break;
                    case KEY_DATA:
                        title = context.getString(R.string.key_data_name);
                        if (isWhiteBackground) {
                            iconId = R.drawable.ic_data_white;
                        } else {
                            iconId = KeyAction.getInstance(context).getDataState();
                        }
                        break;
                    case KEY_CAMERA:
                        title = context.getString(R.string.key_camera);
                        iconId = R.drawable.ic_camera;
                        break;
                    case KEY_SCREEN_SHOT:
                        title = context.getString(R.string.key_screenshot);
                        iconId = R.drawable.ic_screenshot;
                        break;
                    case KEY_SCREEN_RECORDER:
                        title = context.getString(R.string.screen_recorder);
                        iconId = R.drawable.ic_screen_record;
                        break;
                    case KEY_OPEN_PANEL:
                        title = context.getString(R.string.key_openpanel);
                        iconId = R.drawable.ic_openpanel;
                        break;
                    case KEY_BACK:
                        title = context.getString(R.string.key_back);
                        iconId = R.drawable.ic_back;
                        break;
                    case KEY_POWER:
                        title = context.getString(R.string.key_power);
                        iconId = R.drawable.ic_power;
                        break;
                    case KEY_CONTROL_CENTER:
                        title = context.getString(R.string.control_center);
                        iconId = R.drawable.ic_control_center;
                        break;
                    case KEY_BARCODE:
                        title = context.getString(R.string.key_barcode);
                        iconId = R.drawable.ic_qrcode;
                        break;
                    case KEY_NONE:
                        title = context.getString(R.string.key_none);
                        iconId = R.drawable.ic_add_white;
                        break;
                    default:
                        // An unknown code still produces an item, not null, with an empty title
                        // and, through the branch below, a null icon.
                        title = "";
                        iconId = 0;
                        break;
                }

                // R.drawable ids are never 0, so the null-icon branch is reached for a key this
                // version does not know and when a KeyAction state getter returns 0.
                if (iconId != 0) {
                    // Goes through the Context constructor so the resource id is turned into a
                    // Drawable there.
                    keyItemInfo = new KeyItemInfo(context, title, iconId, type,
                            dataName);
                } else {
                    // The title is still kept, so callers must accept a null icon from this path.
                    keyItemInfo = new KeyItemInfo(title, null, type, dataName);
                }
                break;

            // TYPE_NONE, TYPE_TOOL, TYPE_BACK and any other value build nothing, so keyItemInfo
            // stays null.
            default:
                break;
        }

        // Is still null here when TYPE_APP data did not split into exactly two parts.
        return keyItemInfo;
    }
}
