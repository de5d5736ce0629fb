/*
 * Dialog button handler that puts one permission in an array and requests it with the stored
 * request code, whichever button was pressed.
 */
package app.me.callback

import android.app.Activity
import android.content.DialogInterface
import androidx.core.app.ActivityCompat

class SinglePermissionClickListener(
    private val activity: Activity, private val permission: String,
    private val requestCode: Int,
) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        ActivityCompat.requestPermissions(activity, arrayOf(permission), requestCode)
    }
}
