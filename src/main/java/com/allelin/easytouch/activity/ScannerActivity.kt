/*
 * Runs a full-screen barcode scanner. initView builds the scanner view, onResume starts it with
 * the chosen camera and flash, and onPause stops it. Each decoded result plays the notification
 * sound and opens a dialog offering a web search, copying the contents, or dismissal. mCameraId
 * and mFlash are the shared camera state, re-applied on every start and on camera changes that
 * come back from CameraDialogFragment through onCamSlected.
 */
package com.allelin.easytouch.activity

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.media.RingtoneManager
import android.net.Uri
import android.support.design.widget.FloatingActionButton
import android.text.format.DateFormat
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.Toast
import com.afollestad.materialdialogs.DialogAction
import com.afollestad.materialdialogs.MaterialDialog
import com.allelin.easytouch.R
import com.allelin.easytouch.view.dialog.CameraDialogFragment
import com.google.zxing.Result
import me.dm7.barcodescanner.zxing.ZXingScannerView
import java.net.URLEncoder
import java.util.Calendar
import java.util.Locale

class ScannerActivity : BaseActivity(), ZXingScannerView.ResultHandler, CameraDialogFragment.DismissCamDialogListener {

    override fun getBannerAdsContainer() = -1
    override fun getNativeAdsContainer() = -1
    override fun getNativeAdsCard() = -1

    /**
     * Wanted torch state, kept here so it can be set again after every camera start, camera switch
     * and copy-and-resume.
     */
    private var mFlash = false
    // -1 is the library's default camera
    private var mCameraId = -1
    private lateinit var scannerView: ZXingScannerView

    private lateinit var fabFlash: FloatingActionButton
    override fun initData() {

    }

    override fun initView() {
        // Window features must be requested before setContentView below, or Android throws when
        // the feature is requested after content is added.
        super.requestWindowFeature(Window.FEATURE_NO_TITLE)
        this.window.setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN
        )

        this.setContentView(R.layout.activity_scanner)

        // Built in code and placed inside the content_scanner frame; onResume relies on this
        // lateinit being set here first.
        scannerView = ZXingScannerView(this)
        val contentFrame = findViewById<FrameLayout>(R.id.content_scanner)

        contentFrame.addView(scannerView)

        fabFlash = findViewById(R.id.fab_flash)
        fabFlash.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                switchFlash()
            }
        })
        findViewById<View>(R.id.fab_camera).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // The current camera id is handed to the dialog, and the chosen id comes back
                // through onCamSlected because this activity is registered as its listener.
                val dialog = CameraDialogFragment.getInstance(mCameraId)
                dialog.setCameraDialogDismissListener(this@ScannerActivity)
                dialog.show(supportFragmentManager, "camera")
            }
        })
    }

    /**
     * Restarts the camera on the chosen id, then sets the flash again so the torch still matches
     * mFlash.
     */
    override fun onCamSlected(camera: Int) {
        mCameraId = camera
        scannerView.stopCamera()
        scannerView.startCamera(mCameraId)
        scannerView.flash = mFlash
    }

    override fun onResume() {
        super.onResume()

        // The handler is registered before the camera starts so that decoded results reach
        // handleResult.
        scannerView.setResultHandler(this)
        scannerView.startCamera(mCameraId)
        scannerView.flash = mFlash
    }

    override fun onPause() {
        super.onPause()

        // Releases the camera while the activity is in the background; onResume reopens it.
        scannerView.stopCamera()
    }


    /**
     * A null result throws at the !! below. A QR code holding "abc" gives "Contents: abc",
     * "Format: QR_CODE" and a day-precision time line.
     */
    override fun handleResult(rawResult: Result?) {
        // play sound
        try {
            // Sound failures are swallowed so that the result dialog is still shown.
            val notification = RingtoneManager
                .getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)
            val ringtone = RingtoneManager.getRingtone(applicationContext, notification)
            ringtone.play()
        } catch (e: Exception) {
        }


        val message = ("Contents: "
                + rawResult!!.text
                + "\nFormat: " + rawResult.barcodeFormat.toString() + "\nTime: " + getDate(rawResult.timestamp))

        showResultDialog(message, rawResult.text)

    }

    /**
     * Each button or cancel path calls resumeCameraPreview with this activity, so scanning goes
     * on, except web search, which ends the activity. Any exception while building the dialog is
     * swallowed and no dialog appears.
     */
    private fun showResultDialog(message: String, content: String) {
        try {
            MaterialDialog.Builder(this)
                .backgroundColor(resources.getColor(R.color.white))
                .titleColor(resources.getColor(R.color.black))
                .title(resources.getString(R.string.scan_result))
                .contentColor(resources.getColor(R.color.black))
                .content(message)
                .neutralText(resources.getString(R.string.search_on_web))
                .onNeutral(object : MaterialDialog.SingleButtonCallback {
                    override fun onClick(dialog: MaterialDialog, which: DialogAction) {
                        // The content is URL-encoded as UTF-8, so "a b&c" becomes "a+b%26c" after
                        // the #q= fragment.
                        val uri = Uri.parse(
                            "http://www.google.com/#q="
                                    + URLEncoder.encode(content, "UTF-8")
                        )
                        val intent = Intent(Intent.ACTION_VIEW, uri)
                        // Needed because the activity is started from the application context
                        // rather than from an Activity.
                        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                        applicationContext.startActivity(intent)
                        scannerView.stopCamera()
                        finish()
                    }
                })

                .positiveText(resources.getString(R.string.copy_content))
                .onPositive(object : MaterialDialog.SingleButtonCallback {
                    override fun onClick(dialog: MaterialDialog, which: DialogAction) {
                        val clipboard = getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                        val clip = ClipData.newPlainText("copied content", content)
                        clipboard.setPrimaryClip(clip)

                        Toast.makeText(applicationContext, "Copied", Toast.LENGTH_SHORT).show()

                        // After copying, the preview resumes and the flash is set again to match
                        // mFlash.
                        scannerView.resumeCameraPreview(this@ScannerActivity)
                        scannerView.flash = mFlash
                    }
                })

                .onNegative(object : MaterialDialog.SingleButtonCallback {
                    override fun onClick(dialog: MaterialDialog, which: DialogAction) {
                        scannerView.resumeCameraPreview(this@ScannerActivity)
                    }
                })
                .cancelListener(object : DialogInterface.OnCancelListener {
                    // Dismissing with back or an outside tap also resumes scanning.
                    override fun onCancel(dialog: DialogInterface?) {
                        scannerView.resumeCameraPreview(this@ScannerActivity)
                    }
                })
                .show()
        } catch (err: Exception) {

        }
    }

    /**
     * Turns a millisecond timestamp into day/month/year only; the time of day is dropped.
     */
    private fun getDate(time: Long): String {
        val cal = Calendar.getInstance(Locale.ENGLISH)
        cal.timeInMillis = time
        return DateFormat.format("dd/MM/yyyy", cal).toString()
    }

    /**
     * Flips mFlash, shows ic_flashlight when on and ic_flashlight_white when off, then applies it
     * to the scanner.
     */
    private fun switchFlash() {
        mFlash = !mFlash
        if (mFlash) {
            fabFlash.setImageDrawable(resources.getDrawable(R.drawable.ic_flashlight))
        } else {
            fabFlash.setImageDrawable(resources.getDrawable(R.drawable.ic_flashlight_white))
        }
        scannerView.flash = mFlash
    }

}
