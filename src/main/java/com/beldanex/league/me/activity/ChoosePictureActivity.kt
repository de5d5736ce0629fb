/*
 * Gates picking and shooting pictures behind runtime permissions. choosePhoto and takePhoto store
 * a pending action and start the storage check. Once storage is granted, either at once or through
 * onRequestPermissionsResult, choose_photo launches the picture selector and take_photo moves on
 * to the camera check, whose grant launches the cropped selector. Both launches go through the
 * fragment passed to setDialogFragment, so nothing launches until it is set. Each check either
 * shows a rationale dialog whose OK button hands off to a permission listener, or requests the
 * permission directly.
 */
package com.beldanex.league.me.activity

import android.Manifest
import android.content.pm.PackageManager
import androidx.appcompat.app.AlertDialog
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import app.me.callback.MultiPermissionClickListener
import app.me.callback.SinglePermissionClickListener
import com.google.android.exoplayer2.scheduler.PlatformScheduler
import com.beldanex.league.R
import com.beldanex.league.base.BaseActivity
import com.beldanex.league.me.fragment.ChoosePictureDialogFragment

open class ChoosePictureActivity : BaseActivity() {
    private var dialogFragment: ChoosePictureDialogFragment? = null
    /**
     * Never reset, so a later storage grant replays the last action. While it is still empty, a
     * grant matches neither branch and does nothing.
     */
    private var pendingAction = ""

    fun setDialogFragment(fragment: ChoosePictureDialogFragment) {
        dialogFragment = fragment
    }

    fun choosePhoto() {
        pendingAction = "choose_photo"
        checkStoragePermission()
    }

    fun takePhoto() {
        pendingAction = "take_photo"
        checkStoragePermission()
    }

    /**
     * Same flow as the storage check but for CAMERA, and it is reached only from the take_photo
     * branch. The answer to a direct request comes back in onRequestPermissionsResult under
     * CAMERA_PERMISSION_REQUEST_CODE.
     */
    private fun checkCameraPermission() {
        if (ContextCompat.checkSelfPermission(
                this,
                Manifest.permission.CAMERA
            ) != PackageManager.PERMISSION_GRANTED
        ) {
            val permissions = arrayOf(Manifest.permission.CAMERA)
            val message = getString(R.string.tips_camera_permissions)

            if (ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[0])) {
                val builder = AlertDialog.Builder(this)
                builder.setTitle(R.string.permission_dialog_title)
                builder.setMessage(message)
                builder.setPositiveButton(
                    R.string.ok,
                    MultiPermissionClickListener(this, permissions, CAMERA_PERMISSION_REQUEST_CODE)
                )
                // A null listener still closes the dialog, which leaves the permission unrequested
                // and nothing launched.
                builder.setNegativeButton(R.string.permission_dialog_cancel, null)
                val dialog = builder.create()
                dialog.show()
            } else {
                ActivityCompat.requestPermissions(this,
                    permissions, CAMERA_PERMISSION_REQUEST_CODE)
            }
        } else {
            onCameraPermissionGranted()
        }
    }

    /**
     * If WRITE_EXTERNAL_STORAGE is already granted, the pending action runs at once. Otherwise the
     * rationale dialog or a direct request comes first, and the grant arrives later through
     * onRequestPermissionsResult.
     */
    protected fun checkStoragePermission() {
        if (ContextCompat.checkSelfPermission(
                this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
            ) != PackageManager.PERMISSION_GRANTED
        ) {
            val message = getString(R.string.permission_explanation_storage)

            if (ActivityCompat.shouldShowRequestPermissionRationale(
                    this,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
                )
            ) {
                val builder = AlertDialog.Builder(this)
                builder.setTitle(R.string.permission_dialog_title)
                builder.setMessage(message)
                builder.setPositiveButton(
                    R.string.ok, SinglePermissionClickListener(
                        this,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE, STORAGE_PERMISSION_REQUEST_CODE)
                )
                builder.setNegativeButton(R.string.permission_dialog_refuse, null)
                val dialog = builder.create()
                dialog.show()
            } else {
                ActivityCompat.requestPermissions(this,
                    arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE), STORAGE_PERMISSION_REQUEST_CODE)
            }
        } else {
            onStoragePermissionGranted()
        }
    }

    private fun showCameraDenied() {
        PlatformScheduler.g(this, R.string.tips_camera_permissions)
    }

    private fun showStorageDenied() {
        PlatformScheduler.g(this, R.string.permission_denied_explanation_storage)
    }

    private fun onCameraPermissionGranted() {
        dialogFragment?.launchCroppedPictureSelector()
    }

    /**
     * Open so a subclass can replace this routing. An override that skips this body also skips the
     * camera step and the selector launch.
     */
    open fun onStoragePermissionGranted() {
        when (pendingAction) {
            "take_photo" -> checkCameraPermission()
            "choose_photo" -> dialogFragment?.launchPictureSelector()
        }
    }

    /**
     * Both hooks are empty here, and they are reached only for THIRD_PERMISSION_REQUEST_CODE
     * results.
     */
    protected fun onThirdPermissionGranted(){}

    protected fun onThirdPermissionDenied(){}

    override fun onRequestPermissionsResult(requestCode: Int,
                                            permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Only the first result is checked. An empty array, as when the request is interrupted,
        // counts as denied, and any other request code is ignored.
        when (requestCode) {
            STORAGE_PERMISSION_REQUEST_CODE ->
                if (grantResults.isEmpty() || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                    showStorageDenied()
                } else {
                    onStoragePermissionGranted()
                }
            CAMERA_PERMISSION_REQUEST_CODE ->
                if (grantResults.isEmpty() || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                    showCameraDenied()
                } else {
                    onCameraPermissionGranted()
                }
            THIRD_PERMISSION_REQUEST_CODE ->
                if (grantResults.isEmpty() || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                    onThirdPermissionDenied()
                } else {
                    onThirdPermissionGranted()
                }
        }
    }

    companion object {
        /**
         * The three codes differ, so each result reaches exactly one branch of
         * onRequestPermissionsResult.
         */
        private const val STORAGE_PERMISSION_REQUEST_CODE = 998
        private const val CAMERA_PERMISSION_REQUEST_CODE = 997
        protected const val THIRD_PERMISSION_REQUEST_CODE = 999
    }
}
