package com.allelin.easytouch.utils

import android.content.Context
import android.content.Intent

/**
 * One screen recording: countdown, capture into an MP4 file, stop.
 */
class RecordingSession(
    private val context: Context,
    private val listener: RecordingListener,
    private val resultCode: Int,
    private val data: Intent,
    private val videoSizePercentage: Int
) {
    interface RecordingListener {
        fun onPrepare()
        fun onStart()
        fun onStop()
        fun onEnd()
    }

    fun showCountDown() {}

    fun stopRecording() {}

    fun pauseRecording() {}

    fun resumeRecording() {}
}
