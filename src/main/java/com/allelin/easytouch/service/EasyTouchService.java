package com.allelin.easytouch.service;

import android.accessibilityservice.AccessibilityService;
import android.app.ActivityManager;
import android.app.Service;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.Build;
import android.os.IBinder;
import android.provider.MediaStore;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.Toast;

import com.allelin.easytouch.IEasyTouchService;
import com.allelin.easytouch.R;
import com.allelin.easytouch.activity.LockScreenActivity;
import com.allelin.easytouch.activity.RecorderHelperActivity;
import com.allelin.easytouch.utils.Constant;
import com.allelin.easytouch.utils.KeyAction;
import com.allelin.easytouch.utils.ItemViewModelFactory;
import com.allelin.easytouch.utils.KeyItemInfo;
import com.allelin.easytouch.utils.Settings;
import com.allelin.easytouch.utils.Util;
import com.allelin.easytouch.view.TouchDotView;
import com.allelin.easytouch.view.TouchView;
import com.allelin.easytouch.view.customview.TouchPanelContainerView;
import com.allelin.easytouch.view.dialog.SelectAppDialog;
import com.allelin.easytouch.view.dialog.SelectFunctionDialog;
import com.allelin.easytouch.view.dialog.SelectLockScreenMethod;
import com.allelin.easytouch.view.model.ItemViewModel;

/**
 * Shows the floating dot over other apps and, on a tap, the floating panel. MainActivity drives
 * it through IEasyTouchService.
 */
public class EasyTouchService extends Service {
    private WindowManager mWindowManager;
    private Settings mSettings;
    private final ItemViewModelFactory mModelFactory = new ItemViewModelFactory();

    private TouchDotView mTouchDotView;
    private WindowManager.LayoutParams mDotParams;
    private TouchPanelContainerView mPanelView;
    private int mPanelPage;

    private final IEasyTouchService.Stub mBinder = new IEasyTouchService.Stub() {
        @Override
        public void start() {
            showDot();
        }

        @Override
        public void stop() {
            hideDot();
        }

        @Override
        public boolean isRunning() {
            return mTouchDotView != null;
        }

        @Override
        public void refresh() {
            applyDotSettings();
            if (mPanelView != null) {
                mPanelView.updateBackgroundColor(mSettings.getPanelColor(), mSettings.getPanelTransparency());
                fillPage(mPanelPage);
            }
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        mWindowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
        mSettings = Settings.getInstance(this);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // the dot comes back when it was on the last time the service ran
        if (mSettings.isAssistiveEnabled()) {
            showDot();
        }
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    @Override
    public void onDestroy() {
        removeDot();
        super.onDestroy();
    }

    private static int overlayType() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_PHONE;
    }

    // ---------------- dot ----------------

    private void showDot() {
        if (mTouchDotView != null) {
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !android.provider.Settings.canDrawOverlays(this)) {
            startActivity(new Intent(android.provider.Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                    Uri.parse("package:" + getPackageName())));
            return;
        }
        mTouchDotView = new TouchDotView(this);
        mTouchDotView.setOnTouchDotViewListener(mDotListener);
        mDotParams = new WindowManager.LayoutParams(0, 0, overlayType(),
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
        mDotParams.gravity = Gravity.TOP | Gravity.START;
        mDotParams.x = mSettings.getTouchDotPosX();
        mDotParams.y = mSettings.getTouchDotPosY();
        applyDotSettings();
        mWindowManager.addView(mTouchDotView, mDotParams);
        mSettings.setAssistiveEnabled(true);
    }

    private void hideDot() {
        removeDot();
        mSettings.setAssistiveEnabled(false);
    }

    /**
     * Takes the dot and an open panel off the screen.
     */
    private void removeDot() {
        removePanel();
        if (mTouchDotView != null) {
            mWindowManager.removeView(mTouchDotView);
            mTouchDotView = null;
        }
    }

    private void applyDotSettings() {
        if (mTouchDotView == null) {
            return;
        }
        mDotParams.width = mDotParams.height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                mSettings.getTouchDotSize(), getResources().getDisplayMetrics());
        ImageView icon = TouchDotView.setIcon(mSettings.getTouchDotIconId());
        icon.setColorFilter(mSettings.getTouchDotColor(), PorterDuff.Mode.MULTIPLY);
        icon.setImageAlpha(mSettings.getTouchDotTransparency());
        if (mTouchDotView.isAttachedToWindow()) {
            mWindowManager.updateViewLayout(mTouchDotView, mDotParams);
        }
    }

    private final TouchDotView.OnTouchDotViewListener mDotListener = new TouchDotView.OnTouchDotViewListener() {
        @Override
        public void onTouchUp(View view, int x, int y) {
            mSettings.setTouchDotPosition(mDotParams.x, mDotParams.y);
        }

        @Override
        public void onSingleTap(View view) {
            if (!runGesture(mSettings.getDotOneClickEventType())) {
                openPanel();
            }
        }

        @Override
        public boolean onDoubleTap() {
            return runGesture(mSettings.getDotDoubleClickEventType());
        }

        @Override
        public void onScrollTo(View view, int x, int y) {
            mDotParams.x = x;
            mDotParams.y = y;
            mWindowManager.updateViewLayout(mTouchDotView, mDotParams);
        }

        @Override
        public void onLongPress() {
            runGesture(mSettings.getDotLongPressEventType());
        }
    };

    /**
     * Runs the function stored for a gesture; false when none is stored.
     */
    private boolean runGesture(String keyCode) {
        if (keyCode.isEmpty()) {
            return false;
        }
        doKeyFunction(Integer.parseInt(keyCode), null);
        return true;
    }

    // ---------------- panel ----------------

    private void openPanel() {
        if (mPanelView != null || mTouchDotView == null) {
            return;
        }
        mPanelView = new TouchPanelContainerView(this);
        mPanelView.setOnItemClickListener(this::onItemClick);
        mPanelView.setOnItemLongClickListener(this::onItemLongClick);
        mPanelView.setOnTouchPanelContainerClickListener(this::closePanel);
        mPanelView.setOnDispatchKeyEventListener(event -> {
            if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
                closePanel();
            }
        });
        mPanelView.setOnTouchPanelZoomOutEndListener(this::removePanel);
        mPanelView.updateBackgroundColor(mSettings.getPanelColor(), mSettings.getPanelTransparency());
        mPanelView.showTouchPanelMainView();
        mPanelPage = TouchPanelContainerView.PAGE_MAIN;
        fillPage(TouchPanelContainerView.PAGE_MAIN);

        WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT, overlayType(),
                WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN, PixelFormat.TRANSLUCENT);
        mWindowManager.addView(mPanelView, params);
        mTouchDotView.setVisibility(View.GONE);
        final TouchPanelContainerView panel = mPanelView;
        panel.post(() -> panel.zoomInFromView(mDotParams.x, mDotParams.y, mDotParams.width, mDotParams.height));
    }

    private void closePanel() {
        if (mPanelView != null) {
            mPanelView.zoomOutAnimator();
        }
    }

    /**
     * Takes the panel off the screen at once and shows the dot again.
     */
    private void removePanel() {
        if (mPanelView != null) {
            mWindowManager.removeView(mPanelView);
            mPanelView = null;
        }
        if (mTouchDotView != null) {
            mTouchDotView.setVisibility(View.VISIBLE);
        }
    }

    private void fillPage(int page) {
        mPanelView.setListItemModel(mModelFactory.convertFromInfosToModels(mSettings.getPanelItems(page)), page);
    }

    private void showPage(int page) {
        if (page == TouchPanelContainerView.PAGE_SETTING) {
            mPanelView.showTouchPanelSettingView();
        } else {
            mPanelView.showTouchPanelFavoriteView();
        }
        mPanelPage = page;
        fillPage(page);
        mPanelView.changeAnimation();
    }

    private void onItemClick(ItemViewModel model) {
        switch (model.getItemType()) {
            case KeyItemInfo.TYPE_BACK:
                mPanelPage = TouchPanelContainerView.PAGE_MAIN;
                mPanelView.zoomOutToLastView();
                break;
            case KeyItemInfo.TYPE_APP:
                launchApp(model.getItemData());
                break;
            case KeyItemInfo.TYPE_KEY:
                if (mPanelPage == TouchPanelContainerView.PAGE_FAVORITE
                        && model.getItemKey() == KeyItemInfo.KEY_NONE) {
                    changeItem(model);
                } else {
                    doKeyFunction(model.getItemKey(), model);
                }
                break;
        }
    }

    private void onItemLongClick(ItemViewModel model) {
        if (model.getItemType() != KeyItemInfo.TYPE_BACK) {
            changeItem(model);
        }
    }

    /**
     * Lets the user choose what a slot holds: an app on the favourites page, a function on the
     * others. The choice is stored and the slot redrawn when the dialog closes.
     */
    private void changeItem(ItemViewModel model) {
        final int page = mPanelPage;
        final int position = model.getPosition();
        if (page == TouchPanelContainerView.PAGE_FAVORITE) {
            final SelectAppDialog dialog = new SelectAppDialog(this);
            dialog.getDialog().setOnDismissListener(d -> storeItem(page, position, KeyItemInfo.TYPE_APP, dialog.getData()));
            dialog.show();
        } else {
            final SelectFunctionDialog dialog = new SelectFunctionDialog(this, SelectFunctionDialog.FUNCTION_TYPE.PANEL_FUNCTION);
            dialog.getDialog().setOnDismissListener(d -> storeItem(page, position, KeyItemInfo.TYPE_KEY, dialog.getData()));
            dialog.show();
        }
    }

    private void storeItem(int page, int position, int type, String data) {
        if (data.isEmpty()) {
            return;
        }
        mSettings.setPanelItem(page, position, type, data);
        if (mPanelView != null && mPanelPage == page) {
            mPanelView.updateItemModel(mModelFactory.convertFromInfoToModel(mSettings.getPanelItems(page).get(position), position), page);
        }
    }

    private void launchApp(String data) {
        String[] app = data.split(":");
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        intent.setComponent(new ComponentName(app[0], app[1]));
        removePanel();
        startActivity(intent);
    }

    /**
     * Does what a panel item or a dot gesture stands for. model is the tapped item, null for a
     * gesture.
     */
    private void doKeyFunction(int key, ItemViewModel model) {
        KeyAction keyAction = KeyAction.getInstance(this);
        switch (key) {
            case KeyItemInfo.KEY_OPEN_PANEL:
                openPanel();
                return;
            case KeyItemInfo.KEY_SETTING:
                showPage(TouchPanelContainerView.PAGE_SETTING);
                return;
            case KeyItemInfo.KEY_FAVORITE:
                showPage(TouchPanelContainerView.PAGE_FAVORITE);
                return;
            case KeyItemInfo.KEY_GESTURE_NONE:
                return;
            case KeyItemInfo.KEY_HIDE_BUTTON:
                hideDot();
                return;
            case KeyItemInfo.KEY_WIFI:
                if (keyAction.getWifiState() == R.drawable.ic_wifi_white) {
                    keyAction.toggleWifiOff();
                } else {
                    keyAction.toggleWifiOn();
                }
                break;
            case KeyItemInfo.KEY_BLUETOOTH:
                if (keyAction.getBluetoothState() == R.drawable.ic_bluetooth_white) {
                    keyAction.toggleBluetoothOff();
                } else {
                    keyAction.toggleBluetoothOn();
                }
                break;
            case KeyItemInfo.KEY_POTRAIT:
                if (!canWriteSettings()) {
                    removePanel();
                    Util.getInstance(this).requestWriteSettingsPermission();
                    return;
                }
                if (keyAction.getRotateState()) {
                    keyAction.toggleRotateOff();
                } else {
                    keyAction.toggleRotateOn();
                }
                break;
            case KeyItemInfo.KEY_FLASHLIGHT:
                keyAction.toggleTorch();
                break;
            case KeyItemInfo.KEY_VOLUME_UP:
                keyAction.increaseVolume();
                break;
            case KeyItemInfo.KEY_VOLUME_DOWN:
                keyAction.decreaseVolume();
                break;
            default:
                // the functions below leave the panel
                removePanel();
                leavingFunction(key);
                return;
        }
        // a toggle: the item shows its new state
        if (model != null && mPanelView != null) {
            KeyItemInfo info = KeyItemInfo.getKeyItemInfo(this, KeyItemInfo.TYPE_KEY, String.valueOf(key), false);
            mPanelView.updateItemModel(mModelFactory.convertFromInfoToModel(info, model.getPosition()), mPanelPage);
        }
    }

    private void leavingFunction(int key) {
        switch (key) {
            case KeyItemInfo.KEY_HOME:
                startActivity(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME));
                break;
            case KeyItemInfo.KEY_BACK:
                globalAction(AccessibilityService.GLOBAL_ACTION_BACK);
                break;
            case KeyItemInfo.KEY_RECENT:
                globalAction(AccessibilityService.GLOBAL_ACTION_RECENTS);
                break;
            case KeyItemInfo.KEY_POWER:
                globalAction(AccessibilityService.GLOBAL_ACTION_POWER_DIALOG);
                break;
            case KeyItemInfo.KEY_SCREEN_SHOT:
                globalAction(AccessibilityService.GLOBAL_ACTION_TAKE_SCREENSHOT);
                break;
            case KeyItemInfo.KEY_LOCK:
                lockScreen();
                break;
            case KeyItemInfo.KEY_CLEAR:
                boost();
                break;
            case KeyItemInfo.KEY_LOCATION:
                startActivity(new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                break;
            case KeyItemInfo.KEY_AIRPLANE:
                startActivity(new Intent(android.provider.Settings.ACTION_AIRPLANE_MODE_SETTINGS));
                break;
            case KeyItemInfo.KEY_DATA:
                startActivity(new Intent(android.provider.Settings.ACTION_DATA_ROAMING_SETTINGS));
                break;
            case KeyItemInfo.KEY_CAMERA:
                startActivity(new Intent(MediaStore.INTENT_ACTION_STILL_IMAGE_CAMERA));
                break;
            case KeyItemInfo.KEY_CONTROL_CENTER:
                Util.getInstance(this).launchOtherApps(Constant.CONTROL_CENTER_PKGNAME);
                break;
            case KeyItemInfo.KEY_BARCODE:
                Util.getInstance(this).launchScanner();
                break;
            case KeyItemInfo.KEY_SCREEN_RECORDER:
                startActivity(new Intent(this, RecorderHelperActivity.class));
                break;
        }
    }

    /**
     * Started from a service, an activity needs a task of its own.
     */
    @Override
    public void startActivity(Intent intent) {
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        super.startActivity(intent);
    }

    /**
     * Back, recents, power and screenshot need the accessibility service; while it is off, its
     * settings screen opens.
     */
    private void globalAction(int action) {
        if (!EasyTouchAccessibilityService.performAction(action)) {
            startActivity(new Intent(android.provider.Settings.ACTION_ACCESSIBILITY_SETTINGS));
        }
    }

    private void lockScreen() {
        if (mSettings.getScreenLockMethod() == SelectLockScreenMethod.TIMEOUT_LOCK) {
            // the timeout lock sets the screen timeout, which needs the write-settings permission
            if (canWriteSettings()) {
                LockScreenActivity.startActivity(this);
            } else {
                Util.getInstance(this).requestWriteSettingsPermission();
            }
            return;
        }
        DevicePolicyManager dpm = (DevicePolicyManager) getSystemService(DEVICE_POLICY_SERVICE);
        ComponentName admin = new ComponentName(this, TouchView.DeviceAdminSampleReceiver.class);
        if (dpm.isAdminActive(admin)) {
            dpm.lockNow();
        } else {
            startActivity(new Intent(DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN)
                    .putExtra(DevicePolicyManager.EXTRA_DEVICE_ADMIN, admin));
        }
    }

    private boolean canWriteSettings() {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M || android.provider.Settings.System.canWrite(this);
    }

    /**
     * Kills the background processes of the other apps and tells how much memory that freed.
     */
    private void boost() {
        ActivityManager am = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo before = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(before);
        for (ApplicationInfo info : getPackageManager().getInstalledApplications(0)) {
            if (!info.packageName.equals(getPackageName())) {
                am.killBackgroundProcesses(info.packageName);
            }
        }
        ActivityManager.MemoryInfo after = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(after);
        String freed = Util.convertStorage(Math.max(0, after.availMem - before.availMem));
        Toast.makeText(this, getString(R.string.boost_result, freed), Toast.LENGTH_SHORT).show();
    }
}
