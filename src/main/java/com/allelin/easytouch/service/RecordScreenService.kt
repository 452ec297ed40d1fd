/*
 * Runs a screen recording from intents sent to this service and keeps it in the foreground while
 * recording. onStartCommand reads the intent action: start builds a RecordingSession from the
 * result code and data intent packed by newIntent and shows its countdown, while stop, pause and
 * resume pass straight to that session. The session calls back through recordingListener: onStart
 * posts a foreground notification whose buttons send stop, pause and resume intents back to this
 * same service, onStop drops the foreground state and onEnd stops the service. Because
 * recordingSession is lateinit, a start intent must arrive before any stop, pause or resume.
 */
package com.allelin.easytouch.service

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.Service
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.IBinder
import android.support.annotation.RequiresApi
import android.support.v4.app.NotificationCompat
import android.text.TextUtils
import android.widget.RemoteViews
import com.allelin.easytouch.R
import com.allelin.easytouch.utils.RecordingSession

class RecordScreenService : Service() {
    /**
     * Set to true on every onStartCommand call; nothing in this class sets it back to false.
     */
    var running: Boolean = false
    /**
     * Used both to create the channel and in setChannelId on Android O and later, so the two must
     * stay equal for the notification to land in that channel.
     */
    internal var channelId = "recording_channel_id"
    internal var name: CharSequence = "Assistive Touch Recording"
    internal var description = "Notification of recording screen"
    /**
     * onStartCommand compares these strings against the actions set on the notification intents;
     * the start string is also written out again in newIntent, so a change must be made in both
     * places.
     */
    internal var actionStart = "RECORDING_SCREEN.ACTION_START"
    internal val actionPause = "RECORDING_SCREEN.ACTION_PAUSE"
    internal val actionResume = "RECORDING_SCREEN.ACTION_PLAY"
    internal val actionStop = "RECORDING_SCREEN.ACTION_STOP"
    /**
     * Read only when startRecording builds the session, so a change after start does not affect a
     * running recording.
     */
    var videoSizePercentage: Int = 100

    /**
     * Both notification builders post under this id, so whichever path runs owns the one
     * foreground notification.
     */
    val NOTIFICATION_ID = 5679
    /**
     * Assigned only in startRecording; a stop, pause or resume before any start throws
     * UninitializedPropertyAccessException.
     */
    lateinit var recordingSession: RecordingSession

    companion object {
        const val EXTRA_RESULT_CODE = "result_code"
        const val EXTRA_DATA = "data"

        /**
         * Builds the start intent; a result code of 0 or a null data intent makes startRecording
         * throw when it arrives.
         */
        fun newIntent(context: Context, resultCode: Int, data: Intent?): Intent {
            return Intent(context, RecordScreenService::class.java).apply {
                action = "RECORDING_SCREEN.ACTION_START"
                putExtra(EXTRA_RESULT_CODE, resultCode)
                putExtra(EXTRA_DATA, data)
            }
        }
    }

    override fun onBind(intent: Intent?): IBinder {
        TODO("not implemented")
    }

    /**
     * Below Lollipop or with a null intent nothing runs, though running is still set. The action
     * strings all differ, so at most one branch of the two chains matches. START_NOT_STICKY means
     * the system will not restart the service with a null intent after killing it.
     */
    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        running = true

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && intent != null) {
            val action = intent.action
            if (!TextUtils.isEmpty(action)) {
                if (action == actionStart){
                    startRecording(intent)
                } else if (action == actionStop) {
                    stopRecording()
                }

                if (action == actionPause) {
                    pauseRecording()
                } else if (action == actionResume) {
                    resumeRecording()
                }
            }
        }

        return Service.START_NOT_STICKY
    }

    @RequiresApi(Build.VERSION_CODES.LOLLIPOP)
    private fun startRecording(intent: Intent?) {
        // A missing extra falls back to 0, and 0 counts as missing: Activity.RESULT_OK is -1 and
        // passes, while RESULT_CANCELED is 0 and is rejected.
        val resultCode = intent?.getIntExtra(EXTRA_RESULT_CODE, 0) ?: 0
        val data = intent?.getParcelableExtra<Intent>(EXTRA_DATA)

        if (resultCode == 0 || data == null) {
            throw IllegalStateException("Result code or data missing")
        }


        recordingSession = RecordingSession(this, recordingListener, resultCode, data, videoSizePercentage)
        // Only the countdown starts here; the foreground notification waits until the session
        // calls onStart.
        recordingSession.showCountDown()
    }

    @RequiresApi(Build.VERSION_CODES.LOLLIPOP)
    private fun stopRecording() {
        recordingSession.stopRecording()
        // Stops the service as soon as the session is told to stop; onEnd also calls stopSelf.
        stopSelf()
    }

    @RequiresApi(Build.VERSION_CODES.N)
    private fun pauseRecording() {
        recordingSession.pauseRecording()
    }

    @RequiresApi(Build.VERSION_CODES.N)
    private fun resumeRecording() {
        recordingSession.resumeRecording()
    }

    private val recordingListener = object : RecordingSession.RecordingListener {
        override fun onPrepare() {
            // nothing to get ready: the notification waits for onStart
        }

        // Picks the builder by SDK level, because only Android O and later need a channel created
        // before posting.
        override fun onStart() {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                showNotificationAndroidBelowO()
            } else {
                showNotificationAndroidO()
            }
        }

        override fun onStop() {
            // Passing true also removes the foreground notification.
            stopForeground(true)
        }

        override fun onEnd() {
            stopSelf()
        }
    }

    //region legacy
    private fun showNotificationAndroidBelowO(): Unit {
        val c = applicationContext
        val remoteViews = RemoteViews(packageName, R.layout.recording_notification_layout)


        val stopIntent = Intent(c, RecordScreenService::class.java).setAction(actionStop)
        // All three PendingIntents use request code 0, yet they stay distinct because their
        // actions differ and intent equality compares actions. FLAG_CANCEL_CURRENT swaps in a
        // fresh stop intent each time a notification is built.
        val stopPendingIntent = PendingIntent.getService(c, 0, stopIntent, PendingIntent.FLAG_CANCEL_CURRENT)
        val pauseIntent = Intent(c, RecordScreenService::class.java).setAction(actionPause)
        val pausePendingIntent = PendingIntent.getService(c, 0, pauseIntent, PendingIntent.FLAG_UPDATE_CURRENT)

        val resumeIntent = Intent(c, RecordScreenService::class.java).setAction(actionResume)
        val resumePendingIntent = PendingIntent.getService(c, 0, resumeIntent, PendingIntent.FLAG_UPDATE_CURRENT)

        remoteViews.setOnClickPendingIntent(R.id.recording_stop, stopPendingIntent)
        remoteViews.setOnClickPendingIntent(R.id.recording_pause, pausePendingIntent)
        remoteViews.setOnClickPendingIntent(R.id.recording_resume, resumePendingIntent)

        val title = c.getString(R.string.notification_recording_title)
        val subtitle = c.getString(R.string.notification_recording_subtitle)

        val builder = NotificationCompat.Builder(c)
                .setContentTitle(title)
                .setContentText(subtitle)
                .setSmallIcon(R.drawable.ic_videocam_white_24dp)
                .setAutoCancel(true)
                .addAction(R.drawable.ic_stop_action, "Stop", stopPendingIntent)

        // Pause and resume buttons appear only on Android N and later, matching the API level that
        // pauseRecording and resumeRecording require.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            builder.addAction(R.drawable.ic_pause_action, "Pause", pausePendingIntent)
                    .addAction(R.drawable.ic_resume_action, "Resume", resumePendingIntent)
        }

        val notification = builder.build()
        // Makes this a foreground service and shows the notification under NOTIFICATION_ID.
        startForeground(NOTIFICATION_ID, notification)
    }
    //endregion

    //region for android O
    @RequiresApi(Build.VERSION_CODES.O)
    private fun createNotificationChannel() {
        // Create the NotificationChannel, but only on API 26+ because
        // the NotificationChannel class is new and not in the support library
        val importance = NotificationManager.IMPORTANCE_DEFAULT
        val channel = NotificationChannel(channelId, name, importance)
        channel.description = description
        // Register the channel with the system; you can't change the importance
        // or other notification behaviors after this
        val notificationManager: NotificationManager = getSystemService(NotificationManager::class.java)
        notificationManager.createNotificationChannel(channel)


    }

    @RequiresApi(Build.VERSION_CODES.O)
    private fun showNotificationAndroidO(): Unit {
        val c = applicationContext
        val remoteViews = RemoteViews(packageName, R.layout.recording_notification_layout)


        val stopIntent = Intent(c, RecordScreenService::class.java).setAction(actionStop)
        val stopPendingIntent = PendingIntent.getService(c, 0, stopIntent, PendingIntent.FLAG_CANCEL_CURRENT)

        val pauseIntent = Intent(c, RecordScreenService::class.java).setAction(actionPause)
        val pausePendingIntent = PendingIntent.getService(c, 0, pauseIntent, PendingIntent.FLAG_UPDATE_CURRENT)

        val resumeIntent = Intent(c, RecordScreenService::class.java).setAction(actionResume)
        val resumePendingIntent = PendingIntent.getService(c, 0, resumeIntent, PendingIntent.FLAG_UPDATE_CURRENT)

        remoteViews.setOnClickPendingIntent(R.id.recording_stop, stopPendingIntent)
        remoteViews.setOnClickPendingIntent(R.id.recording_pause, pausePendingIntent)
        remoteViews.setOnClickPendingIntent(R.id.recording_resume, resumePendingIntent)
        val title = c.getString(R.string.notification_recording_title)
        val subtitle = c.getString(R.string.notification_recording_subtitle)

        // Runs before building, because on Android O and later a notification sent to a channel
        // that does not exist is not shown; creating a channel whose id already exists again is
        // allowed.
        createNotificationChannel()
        val builder = NotificationCompat.Builder(c)
                .setContentTitle(title)
                .setContentText(subtitle)
                .setSmallIcon(R.drawable.ic_videocam_white_24dp)
                .setAutoCancel(true)
                .addAction(R.drawable.ic_stop_action, "Stop", stopPendingIntent)
                .setChannelId(channelId)

        // Always true here, since this function requires Android O.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            builder.addAction(R.drawable.ic_pause_action, "Pause", pausePendingIntent)
                    .addAction(R.drawable.ic_resume_action, "Resume", resumePendingIntent)
        }

        val notification = builder.build()
        startForeground(NOTIFICATION_ID, notification)
    }
    //endregion
}
