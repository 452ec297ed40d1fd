/*
 * Shows a full-screen, opaque, zero-brightness overlay window that blanks the display, and closes
 * again when the screen turns off, turns on or the user unlocks. On creation it hides the system
 * bars, adds the overlay and registers a receiver for those three broadcasts, any of which
 * finishes the activity. Adding the overlay first saves the current screen timeout in Settings and
 * sets the system timeout to 0, and onDestroy removes the overlay and writes the saved timeout
 * back. So the overlay and the timeout change are set up and undone together within one activity
 * lifetime.
 */
package com.allelin.easytouch.activity

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.PixelFormat
import android.hardware.fingerprint.FingerprintManager
import android.os.Build
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.WindowManager

import com.allelin.easytouch.R
import com.allelin.easytouch.activity.extension.finishWithoutAnim
import com.allelin.easytouch.activity.extension.getScreenTimeOut
import com.allelin.easytouch.activity.extension.setScreenTimeOut
import com.allelin.easytouch.utils.Settings

class LockScreenActivity : Activity() {

    private var settings = Settings.getInstance(this)
    private var viewAdded = false
    private var view: View? = null
    private var fingerprintManager: FingerprintManager? = null

    private val screenOffReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            // Runs for each of the three registered actions, not only screen-off.
            this@LockScreenActivity.finishWithoutAnim()
        }
    }

    companion object {
        @JvmStatic
        fun startActivity(context: Context) {
            val intent = Intent(context, LockScreenActivity::class.java)
            // NEW_TASK lets callers without an activity context, such as a service, start this
            // activity, and MULTIPLE_TASK with it opens a separate task on each call.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            intent.addFlags(Intent.FLAG_ACTIVITY_MULTIPLE_TASK)
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION)
            context.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_IMMERSIVE or View.SYSTEM_UI_FLAG_FULLSCREEN or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
        addOverlayToWindows()
        val intentFilter = IntentFilter(Intent.ACTION_SCREEN_OFF)
        intentFilter.addAction(Intent.ACTION_SCREEN_ON)
        intentFilter.addAction(Intent.ACTION_USER_PRESENT)
        registerReceiver(screenOffReceiver, intentFilter)
    }

    private fun addOverlayToWindows() {
        // Keeps the overlay from being added twice to the window manager.
        if (viewAdded) return
        val currentTimeOut = getScreenTimeOut(this)
        // Only a positive timeout is stored, so a timeout already at 0 never overwrites the saved
        // value that onDestroy restores.
        if (currentTimeOut > 0) {
            settings.lockScreenTimeout = currentTimeOut
        }
        // If the system timeout cannot be changed, the activity closes without ever adding the
        // overlay.
        if (!setScreenTimeOut(this, 0)) {
            finishWithoutAnim()
            return
        }
        val layoutParams = WindowManager.LayoutParams()
        layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE or WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN or WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS or WindowManager.LayoutParams.FLAG_FULLSCREEN
        // From Android O on, overlays from apps must use TYPE_APPLICATION_OVERLAY, so the older
        // system type is used only below that level.
        layoutParams.type = if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) WindowManager.LayoutParams.TYPE_SYSTEM_ERROR else WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
        layoutParams.gravity = Gravity.TOP
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT
        layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT
        layoutParams.format = PixelFormat.OPAQUE
        // Dims the backlight to its minimum while this window is on top.
        layoutParams.screenBrightness = 0f
        view = layoutInflater.inflate(R.layout.activity_lockscreen, null)
        view?.systemUiVisibility = View.INVISIBLE or View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_FULLSCREEN or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
        // Applies the same hiding flags again whenever the system bars change visibility, so bars
        // that reappear are hidden again.
        view?.setOnSystemUiVisibilityChangeListener {
            visibility ->
            view?.systemUiVisibility = View.INVISIBLE or View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_FULLSCREEN or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
        }
        // Clicks on the overlay are swallowed
        view?.setOnClickListener {
        }

        windowManager.addView(view, layoutParams)
        viewAdded = true
    }

    override fun onDestroy() {
        super.onDestroy()
        unregisterReceiver(screenOffReceiver)
        // Removes the view only if addOverlayToWindows got as far as adding it.
        if (viewAdded && view != null) {
            windowManager.removeView(view)
        }
        view = null
        val currentTimeout = settings.lockScreenTimeout
        // Example: a saved 30000 ms timeout is written back; a stored value of -1 leaves the
        // system timeout unchanged.
        if (currentTimeout > 0) {
            setScreenTimeOut(this@LockScreenActivity, currentTimeout)
        }
        // Stores -1 so the value already restored is not applied again later.
        settings.lockScreenTimeout = -1
    }
}
