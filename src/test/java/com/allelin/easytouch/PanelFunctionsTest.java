/*
 * Checks what each panel function does when it is tapped in the floating panel: opening a screen,
 * running a global action through the accessibility service, toggling a device state, locking, or
 * changing the volume. Before each test, overlays are allowed, the main screen is started and the
 * touch service is started, so that the floating dot exists. tapFunction stores the chosen key in
 * slot 0 of the main page in settings, opens the panel (or refreshes it if it is already open) and
 * clicks that slot. Tests call it many times in a row and read the result from recorded intents,
 * Robolectric shadows or the item's icon.
 */
package com.allelin.easytouch;

import static com.allelin.easytouch.EasyTouchServiceTest.click;
import static com.allelin.easytouch.EasyTouchServiceTest.find;
import static com.allelin.easytouch.EasyTouchServiceTest.item;
import static com.allelin.easytouch.EasyTouchServiceTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.accessibilityservice.AccessibilityService;
import android.app.AppOpsManager;
import android.app.KeyguardManager;
import android.app.admin.DevicePolicyManager;
import android.bluetooth.BluetoothAdapter;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.os.Process;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.allelin.easytouch.activity.LockScreenActivity;
import com.allelin.easytouch.activity.MainActivity;
import com.allelin.easytouch.activity.RecorderHelperActivity;
import com.allelin.easytouch.activity.ScannerActivity;
import com.allelin.easytouch.service.EasyTouchAccessibilityService;
import com.allelin.easytouch.utils.KeyItemInfo;
import com.allelin.easytouch.view.TouchDotView;
import com.allelin.easytouch.view.TouchView;
import com.allelin.easytouch.view.customview.ItemView;
import com.allelin.easytouch.view.customview.TouchPanelContainerView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAudioManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class PanelFunctionsTest extends AppTestBase {

    @Before
    public void showDot() throws Exception {
        ShadowSettings.setCanDrawOverlays(true);
        startMainActivity();
        EasyTouchServiceTest.idle();
        // mService is read from the main screen, so the activity has to be started first.
        MainActivity.mService.start();
    }

    /** Puts the function into the main page's first slot, opens the panel and taps it. */
    static ItemView tapFunction(int key) throws Exception {
        // Only slot 0 is overwritten, so each call replaces the function that the previous call
        // put there.
        com.allelin.easytouch.utils.Settings.getInstance(org.robolectric.RuntimeEnvironment.getApplication())
                .setPanelItem(TouchPanelContainerView.PAGE_MAIN, 0, KeyItemInfo.TYPE_KEY, String.valueOf(key));
        // The dot is tapped only when no panel is showing. Otherwise refresh lets the open panel
        // pick up the changed slot.
        if (find(TouchPanelContainerView.class) == null) {
            tap(find(TouchDotView.class));
        } else {
            MainActivity.mService.refresh();
        }
        ItemView item = item(find(TouchPanelContainerView.class), 0);
        click(item);
        return item;
    }

    /**
     * Takes one intent off the application's queue, or returns null when nothing was started.
     */
    private Intent started() {
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void functionsThatLeaveThePanelStartTheirScreens() throws Exception {
        // Each key is paired with the action it must start, or with the class name for the app's
        // own screens. With no accessibility service running and no admin active, KEY_BACK opens
        // accessibility settings and KEY_LOCK asks for a device admin.
        Object[][] cases = {
                {KeyItemInfo.KEY_HOME, Intent.ACTION_MAIN},
                {KeyItemInfo.KEY_LOCATION, Settings.ACTION_LOCATION_SOURCE_SETTINGS},
                {KeyItemInfo.KEY_AIRPLANE, Settings.ACTION_AIRPLANE_MODE_SETTINGS},
                {KeyItemInfo.KEY_DATA, Settings.ACTION_DATA_ROAMING_SETTINGS},
                {KeyItemInfo.KEY_CAMERA, MediaStore.INTENT_ACTION_STILL_IMAGE_CAMERA},
                {KeyItemInfo.KEY_BACK, Settings.ACTION_ACCESSIBILITY_SETTINGS},
                {KeyItemInfo.KEY_LOCK, DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN},
                {KeyItemInfo.KEY_BARCODE, ScannerActivity.class.getName()},
                {KeyItemInfo.KEY_SCREEN_RECORDER, RecorderHelperActivity.class.getName()},
        };
        // a wifi-only tablet: no mobile network at all
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
        for (Object[] c : cases) {
            tapFunction((int) c[0]);
            Intent intent = started();
            // Explicit intents are matched by class name, and implicit ones by action.
            String what = intent.getComponent() != null ? intent.getComponent().getClassName() : intent.getAction();
            assertEquals("key " + c[0], c[1], what);
            // NEW_TASK is required because these intents are started from outside any activity.
            assertTrue((intent.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
            assertNull("the panel closes first", find(TouchPanelContainerView.class));
        }
    }

    @Test
    public void aKeyThisVersionDoesNotKnowIsShownWithoutIcon() throws Exception {
        // No function uses key 99. The slot still shows up and can be tapped without an error; it
        // just has no icon.
        ItemView item = tapFunction(99);
        assertNull(((ImageView) item.findViewById(R.id.imgIcon)).getDrawable());
    }

    @Test
    public void globalActionsRunThroughTheAccessibilityService() throws Exception {
        // The service is only created, not bound. The four taps must each perform their global
        // action in this order and start no screen.
        org.robolectric.android.controller.ServiceController<EasyTouchAccessibilityService> controller =
                Robolectric.buildService(EasyTouchAccessibilityService.class).create();
        EasyTouchAccessibilityService accessibility = controller.get();
        tapFunction(KeyItemInfo.KEY_BACK);
        tapFunction(KeyItemInfo.KEY_RECENT);
        tapFunction(KeyItemInfo.KEY_POWER);
        tapFunction(KeyItemInfo.KEY_SCREEN_SHOT);
        assertEquals(Arrays.asList(AccessibilityService.GLOBAL_ACTION_BACK, AccessibilityService.GLOBAL_ACTION_RECENTS,
                AccessibilityService.GLOBAL_ACTION_POWER_DIALOG, AccessibilityService.GLOBAL_ACTION_TAKE_SCREENSHOT),
                shadowOf(accessibility).getGlobalActionsPerformed());
        assertNull(started());
        controller.destroy();
    }

    @Test
    public void lockUsesTheAdminOrTheLockScreenByTheStoredMethod() throws Exception {
        DevicePolicyManager dpm = (DevicePolicyManager) app.getSystemService(Context.DEVICE_POLICY_SERVICE);
        // With an admin active and the default lock method, the lock key locks the keyguard
        // directly.
        shadowOf(dpm).setActiveAdmin(new ComponentName(app, TouchView.DeviceAdminSampleReceiver.class));
        tapFunction(KeyItemInfo.KEY_LOCK);
        assertTrue(((KeyguardManager) app.getSystemService(Context.KEYGUARD_SERVICE)).isKeyguardLocked());

        // Method 2 selects LockScreenActivity, which changes a system setting. While
        // write-settings access is denied, a dialog asks for it and nothing is started.
        com.allelin.easytouch.utils.Settings.getInstance(app).setScreenLockMethod(2);
        AppOpsManager appOps = (AppOpsManager) app.getSystemService(Context.APP_OPS_SERVICE);
        shadowOf(appOps).setMode(AppOpsManager.OP_WRITE_SETTINGS, Process.myUid(), app.getPackageName(), AppOpsManager.MODE_ERRORED);
        tapFunction(KeyItemInfo.KEY_LOCK);
        assertNull(started());
        assertEquals(app.getString(R.string.write_settings_title), ((MaterialDialog) ShadowDialog.getLatestDialog()).getTitleView().getText().toString());

        shadowOf(appOps).setMode(AppOpsManager.OP_WRITE_SETTINGS, Process.myUid(), app.getPackageName(), AppOpsManager.MODE_ALLOWED);
        tapFunction(KeyItemInfo.KEY_LOCK);
        assertEquals(LockScreenActivity.class.getName(), started().getComponent().getClassName());
    }

    /** Robolectric's AudioManager ignores adjustVolume: this one notes the directions asked for. */
    @Implements(AudioManager.class)
    public static class VolumeRecorder extends ShadowAudioManager {
        /**
         * Static, so it outlives any single shadow instance; the test clears it before use.
         */
        static final List<Integer> directions = new ArrayList<>();

        @Implementation
        protected void adjustVolume(int direction, int flags) {
            directions.add(direction);
        }
    }

    @Test
    @Config(shadows = VolumeRecorder.class)
    public void togglesChangeTheStateAndRedrawTheIcon() throws Exception {
        WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        // Wifi starts off. The first tap turns it on and switches the icon to the white variant,
        // and a second tap reverses both.
        wifi.setWifiEnabled(false);
        ItemView item = tapFunction(KeyItemInfo.KEY_WIFI);
        assertTrue(wifi.isWifiEnabled());
        assertEquals(R.drawable.ic_wifi_white, iconOf(item));
        tapFunction(KeyItemInfo.KEY_WIFI);
        assertFalse(wifi.isWifiEnabled());
        assertEquals(R.drawable.ic_wifi, iconOf(item));

        BluetoothAdapter bluetooth = BluetoothAdapter.getDefaultAdapter();
        bluetooth.disable();
        tapFunction(KeyItemInfo.KEY_BLUETOOTH);
        assertTrue(bluetooth.isEnabled());
        assertEquals(R.drawable.ic_bluetooth_white, iconOf(item));

        // Camera permission is granted first. The flashlight toggle is checked only by its icon.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        tapFunction(KeyItemInfo.KEY_FLASHLIGHT);
        assertEquals(R.drawable.ic_flashlight_white, iconOf(item));

        // Auto-rotation starts off (0). The portrait key switches it on (1).
        Settings.System.putInt(app.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 0);
        tapFunction(KeyItemInfo.KEY_POTRAIT);
        assertEquals(1, Settings.System.getInt(app.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION));
        assertEquals(R.drawable.ic_rotate, iconOf(item));

        VolumeRecorder.directions.clear();
        tapFunction(KeyItemInfo.KEY_VOLUME_UP);
        tapFunction(KeyItemInfo.KEY_VOLUME_DOWN);
        assertEquals(Arrays.asList(AudioManager.ADJUST_RAISE, AudioManager.ADJUST_LOWER), VolumeRecorder.directions);
        // Unlike the functions that open screens, none of these taps closes the panel.
        assertNotNull("toggles keep the panel open", find(TouchPanelContainerView.class));
    }

    @Test
    public void boostTellsHowMuchMemoryItFreed() throws Exception {
        tapFunction(KeyItemInfo.KEY_CLEAR);
        // How much memory is freed depends on the device, so only the shape of the message and its
        // unit are checked.
        assertTrue(ShadowToast.getTextOfLatestToast().matches("Boosted: [0-9.]+ (B|KB|MB|GB) freed"));
    }

    @Test
    public void dotGestureRunsItsStoredFunction() {
        com.allelin.easytouch.utils.Settings.getInstance(app).setDotDoubleClickEvent(String.valueOf(KeyItemInfo.KEY_HOME));
        TouchDotView dot = find(TouchDotView.class);
        long t = SystemClock.uptimeMillis();
        // Two down/up pairs 80 ms apart, each press 20 ms long, make up the double tap. Event
        // times are set by hand from the current uptime.
        dot.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
        dot.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 5, 5, 0));
        dot.dispatchTouchEvent(MotionEvent.obtain(t + 80, t + 80, MotionEvent.ACTION_DOWN, 5, 5, 0));
        dot.dispatchTouchEvent(MotionEvent.obtain(t + 80, t + 100, MotionEvent.ACTION_UP, 5, 5, 0));
        assertTrue(started().hasCategory(Intent.CATEGORY_HOME));
    }

    @Test
    public void lockScreenTurnsTheTimeoutToZeroAndRestoresIt() {
        // A non-zero 30000 ms timeout, so both the change to 0 and the restore can be seen.
        Settings.System.putInt(app.getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT, 30000);
        ActivityController<LockScreenActivity> lock = Robolectric.buildActivity(LockScreenActivity.class).setup();
        // The default of -1 tells a missing value apart from a stored 0.
        assertEquals(0, Settings.System.getInt(app.getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT, -1));
        lock.destroy();
        assertEquals(30000, Settings.System.getInt(app.getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT, -1));
    }

    static int iconOf(ItemView item) {
        ImageView icon = item.findViewById(R.id.imgIcon);
        // Resource id that the icon's drawable was created from, as recorded by Robolectric's
        // drawable shadow.
        return shadowOf(icon.getDrawable()).getCreatedFromResId();
    }
}
