package app.web.permission

import android.content.DialogInterface
import androidx.core.app.ActivityCompat
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented
import com.beldanex.league.web.WebActivity

/**
 * Every dialog button requests the same single permission.
 */
class PermissionDialogListener(private val activity: WebActivity, private val permission: String, private val requestCode: Int) :
    DialogInterface.OnClickListener {

  @SensorsDataInstrumented
  override fun onClick(dialog: DialogInterface, which: Int) {
    // The result comes back to the activity's onRequestPermissionsResult tagged with requestCode.
    ActivityCompat.requestPermissions(activity, arrayOf(permission), requestCode)

    SensorsDataAutoTrackHelper.trackDialog(dialog, which)
  }
}
