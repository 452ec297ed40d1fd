/*
 * Full-screen overlay window that, before calling Listener.onStart, either steps through the
 * R.array.countdown strings with a zoom animation or skips straight to the end. Control runs from
 * init through showCountDown and a chain of countdown calls, each posted one second after the
 * last, then countDownCompleted fades the text for one second and startRecording fires the
 * callback. createLayoutParams supplies the window parameters for adding the view through
 * WindowManager. With three strings they appear at about 1 s, 2 s and 3 s, and onStart runs near 4
 * s; with showCountDown false it runs after about 1 s.
 */
package com.allelin.easytouch.view.customview

import android.content.Context
import android.graphics.PixelFormat
import android.os.Build
import android.view.Gravity
import android.view.WindowManager
import android.view.animation.AnimationUtils
import android.widget.FrameLayout
import android.widget.TextView

import com.allelin.easytouch.R

class CountDownOverlay(val mContext: Context, val listener: Listener, val showCountDown: Boolean) : FrameLayout(mContext){
    interface Listener {
        /**
         * Countdown completed
         */
        fun onStart()

        fun onStop()
    }

    /**
     * Milliseconds used both as the gap between countdown steps and as the fade-out duration.
     */
    private val COUNTDOWN_DELAY: Long = 1000

    private val countDownTextView: TextView

    companion object{
        fun create(context: Context, listener: Listener, showCountDown: Boolean): CountDownOverlay{
            return CountDownOverlay(context, listener, showCountDown)
        }

        fun createLayoutParams(): WindowManager.LayoutParams{
            val params = WindowManager.LayoutParams()
            // TYPE_APPLICATION_OVERLAY is the overlay window type required from Android O; older
            // releases use TYPE_PHONE.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                params.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
            } else {
                params.type = WindowManager.LayoutParams.TYPE_PHONE
            }
            params.format = PixelFormat.RGBA_8888
            params.flags = WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN or WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
            params.gravity = Gravity.CENTER
            params.width = WindowManager.LayoutParams.MATCH_PARENT
            params.height = WindowManager.LayoutParams.MATCH_PARENT
            return params
        }
    }

    init{
        inflate(context, R.layout.countdown_overlay, this)
        countDownTextView = findViewById<TextView>(R.id.countdown_textview)
        // Posted rather than run inline, so the first step happens on the view's message queue
        // after construction has finished.
        postDelayed({
            if(showCountDown)
                showCountDown()
            else
                countDownCompleted()
        }, 0)
    }

    /**
     * Show countdown
     */
    private fun showCountDown(){
        countdown(resources.getStringArray(R.array.countdown), 0)
    }

    /**
     * Show countdown as timer
     */
    private fun countdown(countdownArr: Array<String>, index: Int) {
        postDelayed({
            countDownTextView.text = countdownArr[index]
            countDownTextView.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.zoom_in_anim))

            // The last string is shown before the fade begins, one second after the string before
            // it.
            if(index < countdownArr.size - 1){
                countdown(countdownArr, index+1)
            }else{
                countDownCompleted()
            }
        }, COUNTDOWN_DELAY)
    }


    /**
     * Fade out countdown at the end
     */
    private fun countDownCompleted() {
        countDownTextView
                .animate()
                .alpha(0f)
                .setDuration(COUNTDOWN_DELAY)
                .withEndAction {
                    startRecording()
                }
    }

    /**
     * Start recording
     */
    private fun startRecording() {
        listener.onStart()
    }
}
