package com.allelin.easytouch.utils

import android.content.Context
import android.content.Intent
import android.hardware.display.DisplayManager
import android.hardware.display.VirtualDisplay
import android.media.MediaRecorder
import android.media.projection.MediaProjection
import android.media.projection.MediaProjectionManager
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.support.annotation.RequiresApi
import android.view.WindowManager
import com.allelin.easytouch.activity.RecordedVideoActivity
import com.allelin.easytouch.view.customview.CountDownOverlay
import java.io.File

/**
 * One screen recording: a countdown overlay, then the screen captured through a MediaProjection
 * into an MP4 file of the app's, at videoSizePercentage of the screen's size. Stopping it opens
 * the recorded video.
 */
@RequiresApi(Build.VERSION_CODES.LOLLIPOP)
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

    private val windowManager = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
    private var overlay: CountDownOverlay? = null
    private var projection: MediaProjection? = null
    private var display: VirtualDisplay? = null
    private var recorder: MediaRecorder? = null
    private var videoFile: File? = null

    fun showCountDown() {
        listener.onPrepare()
        val countDown = CountDownOverlay.create(context, object : CountDownOverlay.Listener {
            override fun onStart() {
                removeOverlay()
                startRecording()
            }

            override fun onStop() {
                removeOverlay()
            }
        }, true)
        windowManager.addView(countDown, CountDownOverlay.createLayoutParams())
        overlay = countDown
    }

    private fun removeOverlay() {
        overlay?.let { windowManager.removeView(it) }
        overlay = null
    }

    private fun startRecording() {
        val metrics = context.resources.displayMetrics
        val width = metrics.widthPixels * videoSizePercentage / 100
        val height = metrics.heightPixels * videoSizePercentage / 100
        val folder = context.getExternalFilesDir(Environment.DIRECTORY_MOVIES) ?: context.filesDir
        val file = File(folder, "recording_${System.currentTimeMillis()}.mp4")

        val mediaRecorder = MediaRecorder()
        mediaRecorder.setVideoSource(MediaRecorder.VideoSource.SURFACE)
        mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4)
        mediaRecorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264)
        mediaRecorder.setVideoSize(width, height)
        mediaRecorder.setVideoFrameRate(30)
        mediaRecorder.setVideoEncodingBitRate(8 * 1000 * 1000)
        mediaRecorder.setOutputFile(file.absolutePath)
        mediaRecorder.prepare()

        val manager = context.getSystemService(Context.MEDIA_PROJECTION_SERVICE) as MediaProjectionManager
        val mediaProjection = manager.getMediaProjection(resultCode, data)
        mediaProjection.registerCallback(object : MediaProjection.Callback() {}, null)
        display = mediaProjection.createVirtualDisplay("EasyTouchRecording", width, height, metrics.densityDpi,
            DisplayManager.VIRTUAL_DISPLAY_FLAG_AUTO_MIRROR, mediaRecorder.surface, null, null)
        mediaRecorder.start()

        recorder = mediaRecorder
        projection = mediaProjection
        videoFile = file
        listener.onStart()
    }

    fun stopRecording() {
        recorder?.run {
            stop()
            release()
        }
        display?.release()
        projection?.stop()
        recorder = null
        display = null
        projection = null
        listener.onStop()

        videoFile?.let {
            val intent = Intent(context, RecordedVideoActivity::class.java)
            // RecordedVideoActivity reads the uri as a path
            intent.putExtra("videoUri", Uri.parse(it.absolutePath))
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
        }
        listener.onEnd()
    }

    @RequiresApi(Build.VERSION_CODES.N)
    fun pauseRecording() {
        recorder?.pause()
    }

    @RequiresApi(Build.VERSION_CODES.N)
    fun resumeRecording() {
        recorder?.resume()
    }
}
