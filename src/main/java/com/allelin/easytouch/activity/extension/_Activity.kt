package com.allelin.easytouch.activity.extension

import android.app.Activity
import android.content.Context
import android.provider.Settings

/**
 * Calling overridePendingTransition(0, 0) after finish suppresses the closing animation.
 */
fun Activity.finishWithoutAnim() {
    this.finish()
    overridePendingTransition(0, 0)
}

/**
 * The system's screen-off timeout in ms, 0 when it can't be read.
 */
fun getScreenTimeOut(context: Context): Int =
    Settings.System.getInt(context.contentResolver, Settings.System.SCREEN_OFF_TIMEOUT, 0)

/**
 * Writes the screen-off timeout; false when the app may not write system settings.
 */
fun setScreenTimeOut(context: Context, timeout: Int): Boolean =
    try {
        Settings.System.putInt(context.contentResolver, Settings.System.SCREEN_OFF_TIMEOUT, timeout)
    } catch (e: SecurityException) {
        false
    }
