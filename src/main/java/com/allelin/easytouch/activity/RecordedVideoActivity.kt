/*
 * Plays back a recorded screen video whose Uri arrives in the "videoUri" extra, and offers share,
 * delete and play or pause buttons. initView binds the views, loads the video and wires all three
 * buttons to onClick, which tells them apart by view id. The video is kept at the 100 ms mark at
 * start, after playback ends and on each resume, and the play button icon changes to match whether
 * the video is playing. The Uri's string form is used as a file path both for sharing and for
 * deleting.
 */
package com.allelin.easytouch.activity

import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Parcelable
import android.support.design.widget.FloatingActionButton
import android.support.v4.content.FileProvider
import android.view.MenuItem
import android.view.View
import android.widget.LinearLayout
import android.widget.Toast

import com.afollestad.materialdialogs.MaterialDialog
import com.allelin.easytouch.R
import com.allelin.easytouch.view.customview.RecordedVideoView

import java.io.File

class RecordedVideoActivity : BaseActivity(), View.OnClickListener{

    lateinit var videoView: RecordedVideoView
    lateinit var shareBtn: LinearLayout
    lateinit var deleteBtn: LinearLayout
    lateinit var playBtn: FloatingActionButton
    lateinit var videoUri: Uri

    /**
     * Returns -1 for the banner container, as the two native-ad hooks below also do.
     */
    override fun getBannerAdsContainer(): Int {
        return -1
    }

    override fun getNativeAdsCard(): Int {
        return -1
    }

    override fun getNativeAdsContainer(): Int {
        return -1
    }

    override fun initView() {
        setContentView(R.layout.activity_recorded_screen)
        setSupportActionBar(findViewById(R.id.toolbar_recorded_screen))
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        supportActionBar!!.title = "Recorded Video"
        videoView = findViewById(R.id.recorded_video)
        shareBtn = findViewById(R.id.share_btn)
        deleteBtn = findViewById(R.id.delete_btn)
        playBtn = findViewById(R.id.play_btn)
        // The cast fails if the extra is missing or is not a Uri.
        videoUri = intent.getParcelableExtra<Parcelable>("videoUri") as Uri
        videoView.setVideoURI(videoUri)
        // Seeking to 100 ms shows a frame in the view before playback starts.
        videoView.seekTo(100)
        // When playback ends, the icon changes back to resume and the frame returns to 100 ms,
        // ready to play again.
        videoView.setOnCompletionListener {
            playBtn.setImageDrawable(resources.getDrawable(R.drawable.ic_resume_action_white))
            videoView.seekTo(100)
        }
        shareBtn.setOnClickListener(this)
        deleteBtn.setOnClickListener(this)
        playBtn.setOnClickListener(this)
    }

    override fun initData() {

    }

    override fun onClick(view: View?) {
        // Each branch compares the clicked view's id with one button's id, and a click from any
        // other view does nothing.
        when(view!!.id) {
            shareBtn.id -> {
                val shareIntent = Intent(Intent.ACTION_SEND)
                shareIntent.type = "video/mp4"
                var shareUri : Uri
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    shareUri = FileProvider.getUriForFile(this,
                        "com.allelin.easytouch.provider", File(videoUri.toString()))
                } else {
                    shareUri = Uri.fromFile(File(videoUri.toString()))
                }
                shareIntent.putExtra(Intent.EXTRA_STREAM, shareUri)
                // A null title gives the system's default chooser heading.
                val chooser = Intent.createChooser(shareIntent,null)
                startActivity(chooser)
            }
            deleteBtn.id -> {
                MaterialDialog.Builder(this)
                    .backgroundColor(resources.getColor(R.color.white))
                    .title("Delete video")
                    .titleColor(resources.getColor(R.color.black))
                    .content("Do you want to delete recorded video?")
                    .contentColor(resources.getColor(R.color.black))
                    .positiveText("OK")
                    .onPositive(MaterialDialog.SingleButtonCallback {
                            dialog, which ->
                        val videoFile = File(videoUri.toString())
                        // The toast and finishAndRemoveTask run whether or not the file existed or
                        // was deleted.
                        if (videoFile.exists())
                            videoFile.delete()
                        Toast.makeText(this@RecordedVideoActivity, "Video deleted", Toast.LENGTH_SHORT).show()
                        finishAndRemoveTask()
                    })
                    .negativeText("Cancel")
                    .onNegative(MaterialDialog.SingleButtonCallback {
                            dialog, which ->
                        dialog.dismiss()
                    }).show()
            }
            playBtn.id -> {
                // Switches between pause and start, and the icon shows the action the next tap
                // will take.
                if (videoView.isPlaying) {
                    videoView.pause()
                    playBtn.setImageDrawable(resources.getDrawable(R.drawable.ic_resume_action_white))
                } else {
                    videoView.start()
                    playBtn.setImageDrawable(resources.getDrawable(R.drawable.ic_pause_action_white))
                }
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Returns to the preview frame each time the activity comes back to the foreground.
        videoView.seekTo(100)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when(item.itemId) {
            android.R.id.home -> {
                // Finishes and also removes the task, as the delete action does.
                finishAndRemoveTask()
                return true
            }
        }
        return super.onOptionsItemSelected(item)
    }
}
