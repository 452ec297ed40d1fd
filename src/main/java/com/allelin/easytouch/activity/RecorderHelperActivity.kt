/*
 * Asks the system for screen-capture permission and hands the result to RecordScreenService.
 * onCreate launches the capture-permission intent on Lollipop and later, and onActivityResult then
 * starts the service on approval or shows a toast on refusal, finishing the task either way.
 */
package com.allelin.easytouch.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.media.projection.MediaProjectionManager
import android.os.Build
import android.os.Bundle
import android.support.annotation.RequiresApi
import android.widget.Toast

import com.allelin.easytouch.R
import com.allelin.easytouch.service.RecordScreenService

class RecorderHelperActivity : Activity() {

    lateinit var projectionManager: MediaProjectionManager
    /**
     * Request code that onActivityResult uses to recognise the capture-permission reply.
     */
    val CREATE_SCREEN_CAPTURE = 9879

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_capture_screen)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Below Lollipop no request is made and the activity stays open.
            fireScreenRecorderIntent()
        }
    }

    @RequiresApi(Build.VERSION_CODES.LOLLIPOP)
    private fun fireScreenRecorderIntent() {
        projectionManager = getSystemService(Context.MEDIA_PROJECTION_SERVICE)
                as MediaProjectionManager
        startActivityForResult(projectionManager.createScreenCaptureIntent(), CREATE_SCREEN_CAPTURE)
    }

    @RequiresApi(Build.VERSION_CODES.LOLLIPOP)
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        when (requestCode) {
            CREATE_SCREEN_CAPTURE -> {
                if (resultCode == Activity.RESULT_OK) {
                    // The service receives the result code and data Intent it needs to obtain the
                    // media projection.
                    startService(RecordScreenService.newIntent(this, resultCode, data))
                } else {
                    Toast.makeText(this, "Permission denied!", Toast.LENGTH_SHORT).show()
                }
                finishAndRemoveTask()
            }
        }
    }
}
