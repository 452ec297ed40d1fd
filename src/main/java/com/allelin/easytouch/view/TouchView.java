package com.allelin.easytouch.view;

import android.app.admin.DeviceAdminReceiver;

/**
 * Holds the device-admin receiver that the lock function uses for lockNow().
 */
public class TouchView {

    public static class DeviceAdminSampleReceiver extends DeviceAdminReceiver {
    }
}
