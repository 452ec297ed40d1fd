/*
 * Reads the state of device features and returns drawable ids, a white variant for on and a plain
 * one for off, and switches those features through the system managers. Callers share one instance
 * from getInstance, whose constructor fetches the wifi, bluetooth, audio and connectivity services
 * once. Some state getters also save the state as a boolean in the default SharedPreferences. For
 * the flashlight, the camera field holds an open Camera between turnOn and turnOff, and
 * toggleTorch picks which one to call from that field.
 */
package com.allelin.easytouch.utils;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.allelin.easytouch.R;

import java.util.List;

/**
 * Singleton that reads and toggles system features (wifi, bluetooth, rotation,
 * flashlight, volume) and reports the matching state icons.
 */

public class KeyAction {
    /**
     * Created on the first getInstance call and then reused, so contexts passed to later calls are
     * ignored.
     */
    private static KeyAction current = null;

    private Context mContext;

    private SharedPreferences preferences;
    private WifiManager wifiManager;
    private BluetoothAdapter bluetoothAdapter;
    private AudioManager audioManager;
    private ConnectivityManager connectivityManager;
    private NetworkInfo networkInfo;
    /**
     * Set by Camera.open in turnOn and nulled when turnOff or turnOn's failure path releases it.
     */
    private Camera camera;
    private boolean torchOn = false;

    public static KeyAction getInstance(Context context) {
        if (KeyAction.current == null) {
            KeyAction.current = new KeyAction(context);
        }
        return KeyAction.current;
    }

    /**
     * BluetoothAdapter.getDefaultAdapter returns null on devices without bluetooth;
     * getBluetoothState then returns 0, while the bluetooth toggles throw NullPointerException.
     */
    private KeyAction(Context context) {
        this.mContext = context;
        preferences = PreferenceManager.getDefaultSharedPreferences(this.mContext);
        wifiManager = (WifiManager) mContext.getSystemService(Context.WIFI_SERVICE);
        bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        audioManager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
        connectivityManager = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        networkInfo = connectivityManager.getActiveNetworkInfo();
    }

    /**
     * Returns 0, meaning no icon, when the wifi service is missing; otherwise it also saves the
     * state under "wifi_state", and apply writes it to disk in the background.
     */
    public int getWifiState() {
        int iconId = 0;
        if (wifiManager != null) {
            if (wifiManager.isWifiEnabled()) {
                iconId = R.drawable.ic_wifi_white;
                preferences.edit().putBoolean("wifi_state", true).apply();
                Log.d(this.getClass().getSimpleName(), "enabled");
            } else {
                preferences.edit().putBoolean("wifi_state", false).apply();
                Log.d(this.getClass().getSimpleName(), "disabled");
                iconId = R.drawable.ic_wifi;
            }
        }
        return iconId;
    }

    /**
     * Falls back to the no-connection icon when ConnectivityManager is unavailable. A network
     * type the device lacks (no mobile radio on a wifi-only tablet) counts as not connected.
     */
    public int getDataState() {
        int iconId;
        if (connectivityManager != null) {
            NetworkInfo mobile = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            NetworkInfo wifi = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            // && binds tighter than ||, so each null check guards only its own state test; with
            // mobile null and wifi CONNECTING the result is still ic_data_white.
            if (mobile != null && mobile.getState() == NetworkInfo.State.CONNECTED ||
                    wifi != null && wifi.getState() == NetworkInfo.State.CONNECTING) {
                iconId = R.drawable.ic_data_white;
            } else {
                iconId = R.drawable.ic_data_no_connection;
            }
        } else {
            iconId = R.drawable.ic_data_no_connection;
        }

        return iconId;
    }

    public int getBluetoothState() {
        int iconId = 0;
        if (bluetoothAdapter != null) {
            if (bluetoothAdapter.isEnabled()) {
                iconId = R.drawable.ic_bluetooth_white;
                preferences.edit().putBoolean("bluetooth_state", true).apply();
            } else {
                preferences.edit().putBoolean("bluetooth_state", false).apply();
                iconId = R.drawable.ic_bluetooth;
            }
        }
        return iconId;
    }

    /**
     * Writes the setting's state and reads it straight back; apply updates the in-memory
     * preferences at once, so the result matches the setting, and a missing setting (default 0)
     * gives false.
     */
    public boolean getRotateState() {
        if (Settings.System.getInt(mContext.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 0) == 0) {
            preferences.edit().putBoolean("rotate_state", false).apply();
        } else {
            preferences.edit().putBoolean("rotate_state", true).apply();
        }
        return preferences.getBoolean("rotate_state", false);
    }

    public int getLocationState() {

        int iconId = R.drawable.ic_location;
        // From KitKat the LOCATION_MODE setting decides; if it is missing,
        // SettingNotFoundException is caught and the off icon stays.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            try {
                int mode = Settings.Secure.getInt(mContext.getContentResolver(), Settings.Secure.LOCATION_MODE);
                if (mode == Settings.Secure.LOCATION_MODE_OFF) {
                    iconId = R.drawable.ic_location;
                } else {
                    iconId = R.drawable.ic_location_white;
                }
            } catch (Settings.SettingNotFoundException e) {
                e.printStackTrace();
            }
        } else {
            // Older releases keep a comma-separated list of enabled providers, and null or empty
            // means location is off.
            String locationProviders = Settings.Secure.getString(mContext.getContentResolver(), Settings.Secure.LOCATION_PROVIDERS_ALLOWED);
            if (TextUtils.isEmpty(locationProviders)) {
                iconId = R.drawable.ic_location;
            } else {
                iconId = R.drawable.ic_location_white;
            }
        }

        return iconId;
    }

    public int getAirplaneState() {
        int airPlaneMode = 0;
        int iconId;
        // A missing setting defaults to 0, which gives the off icon.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
            airPlaneMode = Settings.System.getInt(mContext.getContentResolver(), Settings.System.AIRPLANE_MODE_ON, 0);
        } else {
            airPlaneMode = Settings.System.getInt(mContext.getContentResolver(), Settings.Global.AIRPLANE_MODE_ON, 0);
        }
        if (airPlaneMode != 0) {
            iconId = R.drawable.ic_airplane_white;
        } else {
            iconId = R.drawable.ic_airplane;
        }
        return iconId;
    }

    public void toggleWifiOff() {
        wifiManager.setWifiEnabled(false);
    }

    public void toggleWifiOn() {
        wifiManager.setWifiEnabled(true);
    }

    public void toggleBluetoothOn() {
        bluetoothAdapter.enable();
    }

    public void toggleBluetoothOff() {
        bluetoothAdapter.disable();
    }

    public void toggleRotateOff(){
        // Writing system settings needs the WRITE_SETTINGS grant; without it putInt throws
        // SecurityException on newer releases.
        Settings.System.putInt(mContext.getContentResolver(),
                Settings.System.ACCELEROMETER_ROTATION,0);
    }

    public void toggleRotateOn(){
        Settings.System.putInt(mContext.getContentResolver(),
                Settings.System.ACCELEROMETER_ROTATION,1);
    }

    public String getFlashOnParameter() {
        // Prefers torch, then on, then auto. getSupportedFlashModes returns null for a camera
        // without flash, which throws NullPointerException here; turnOn's catch takes that and the
        // RuntimeException below. camera must already be open.
        List<String> flashModes = camera.getParameters().getSupportedFlashModes();
        if (flashModes.contains(Camera.Parameters.FLASH_MODE_TORCH))
            return Camera.Parameters.FLASH_MODE_TORCH;
        else if (flashModes.contains(Camera.Parameters.FLASH_MODE_ON))
            return Camera.Parameters.FLASH_MODE_ON;
        else if (flashModes.contains(Camera.Parameters.FLASH_MODE_AUTO))
            return Camera.Parameters.FLASH_MODE_AUTO;
        else
            throw new RuntimeException();
    }

    public int turnOn() {
        // Without the permission, camera stays null, so the next toggleTorch tries turnOn again.
        if (ContextCompat.checkSelfPermission(mContext, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            Toast.makeText(mContext, mContext.getResources().getString(R.string.feature_cannot_work), Toast.LENGTH_LONG).show();
            return R.drawable.ic_flashlight;
        }
        // This call is outside the try, so an exception from open reaches the caller. When open
        // returns null because there is no back-facing camera, getParameters throws inside the try
        // and the off icon is returned.
        camera = Camera.open();
        try {
            Camera.Parameters params = camera.getParameters();
            params.setFlashMode(getFlashOnParameter());
            camera.setParameters(params);

            // The preview needs a target surface, and this texture is never shown, so startPreview
            // runs without a visible view.
            camera.setPreviewTexture(new SurfaceTexture(0));
            camera.startPreview();
            camera.autoFocus(new Camera.AutoFocusCallback() {
                @Override
                public void onAutoFocus(boolean success, Camera camera) {
                }
            });
        }
        catch (Exception e) {
            // The torch stays off: an opened camera is given back, so others may open it.
            if (camera != null) {
                camera.release();
                camera = null;
            }
            return R.drawable.ic_flashlight;
        }
        return R.drawable.ic_flashlight_white;
    }

    public int turnOff() {
        try {
            // If stopPreview or release throws, camera is not nulled and the on icon comes back,
            // so toggleTorch keeps torchOn true and calls turnOff again next time.
            camera.stopPreview();
            camera.release();
            camera = null;
        }
        catch (Exception e) {
            return R.drawable.ic_flashlight_white;
        }
        return R.drawable.ic_flashlight;
    }

    /**
     * The on/off decision is based on whether camera is null, not on torchOn. torchOn records
     * whether the torch really is on (turnOn fails without the camera permission) and only feeds
     * getTorchState.
     */
    public int toggleTorch() {
        // torchOn becomes true only when the call returns the white icon: after a successful
        // turnOn, or after a turnOff that failed and left the camera open.
        if (camera == null) {
            torchOn = turnOn() == R.drawable.ic_flashlight_white;
        }else {
            torchOn = turnOff() == R.drawable.ic_flashlight_white;
        }
        return getTorchState();
    }

    /**
     * Reports the cached flag and does not query the camera.
     */
    public int getTorchState() {
        if (torchOn)
         return R.drawable.ic_flashlight_white;
        else return R.drawable.ic_flashlight;
    }

    public void increaseVolume() {
        // adjustVolume changes the stream the system treats as active, and FLAG_SHOW_UI shows the
        // system volume panel.
        audioManager.adjustVolume(AudioManager.ADJUST_RAISE, AudioManager.FLAG_SHOW_UI);
    }

    public void decreaseVolume() {
        audioManager.adjustVolume(AudioManager.ADJUST_LOWER, AudioManager.FLAG_SHOW_UI);
    }

}
