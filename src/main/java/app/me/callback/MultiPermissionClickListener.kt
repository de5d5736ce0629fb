/*
 * Dialog button handler that requests the whole given permission set with the stored request code;
 * it does not check which button was pressed.
 */
package app.me.callback

import android.app.Activity
import android.content.DialogInterface
import androidx.core.app.ActivityCompat

class MultiPermissionClickListener(
    private val activity: Activity, private val permissions: Array<String>,
    private val requestCode: Int,
) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        ActivityCompat.requestPermissions(activity, permissions, requestCode)
    }
}
