/*
 * Dialog listing the device's cameras from the legacy Camera API as a single-choice list. It
 * preselects the id passed to getInstance and reports the chosen id to the listener when OK is
 * pressed. Create it through getInstance so the "cameraId" argument exists. Call
 * setCameraDialogDismissListener before OK can be pressed, since onDismissListener is lateinit.
 */
package com.allelin.easytouch.view.dialog

import android.app.AlertDialog
import android.app.Dialog
import android.content.DialogInterface
import android.hardware.Camera
import android.os.Bundle
import android.support.v4.app.DialogFragment

import com.allelin.easytouch.R

class CameraDialogFragment: DialogFragment() {
    /**
     * Reading it before setCameraDialogDismissListener has run throws
     * UninitializedPropertyAccessException.
     */
    lateinit var onDismissListener: DismissCamDialogListener
    var cameraId = -1
    companion object {

        fun getInstance(cameraId: Int): CameraDialogFragment{
            val bundle = Bundle()
            bundle.putInt("cameraId", cameraId);

            val dialog = CameraDialogFragment()
            dialog.arguments = bundle

            return dialog
        }
    }

    /**
     * Set listener. Necessary for callback when dismiss listener.
     */
    fun setCameraDialogDismissListener(listener: DismissCamDialogListener) {
        onDismissListener = listener
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {

        // Requires arguments set by getInstance; with null arguments the !! throws.
        cameraId = arguments!!.getInt("cameraId")
        var initiallySelected = 0  //Assume first camera is selected
        val numberOfCameras = Camera.getNumberOfCameras()

        val cameraLabels = arrayOfNulls<CharSequence>(numberOfCameras)
        // Row i describes camera id i, so a row index can be passed on directly as the camera id.
        for (i in 0 until numberOfCameras) {
            val cameraInfo = Camera.CameraInfo()
            Camera.getCameraInfo(i, cameraInfo)
            when {
                cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT -> 
                    cameraLabels[i] ="Front Facing"
                cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_BACK -> 
                    cameraLabels[i] = "Rear Facing"
                else -> cameraLabels[i] = "Camera ID: "+i
            }
            if(i==cameraId) initiallySelected = i
        }
        // If the passed id matches no camera, the first row appears selected, and OK reports it.
        cameraId = initiallySelected

        val builder = AlertDialog.Builder(activity)
        builder.setTitle("Select camera")
                .setSingleChoiceItems(cameraLabels, initiallySelected, DialogInterface.OnClickListener{
                    // Only tracks the highlighted row; nothing is reported until OK.
                    _, which -> cameraId = which
                })
                .setPositiveButton(R.string.action_ok, DialogInterface.OnClickListener{
                    // The listener receives the last tapped row, or the preselected one if none
                    // was tapped.
                    _, _ -> onDismissListener.onCamSlected(cameraId)
                })
                .setNegativeButton(R.string.action_cancel, DialogInterface.OnClickListener{
                    // Cancel closes the dialog without calling the listener.
                    _, _ ->  dismiss()
                })
        return builder.create()
    }

    interface DismissCamDialogListener {
        /**
         * Called when a camera is confirmed with the OK button.
         */
        fun onCamSlected(camera: Int)
    }
}
