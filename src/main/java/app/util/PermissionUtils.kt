/*
 * Answers whether a permission is granted by comparing ContextCompat.checkSelfPermission with
 * PERMISSION_GRANTED; checkPermission makes the same check under a second name, and permissions
 * lists the two storage permissions.
 */
package app.util

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import androidx.core.content.ContextCompat

object PermissionUtils {

    // needed to save images to the gallery
    val permissions = arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)

    fun hasPermission(context: Context, permission: String): Boolean =
        ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED

    fun checkPermission(context: Context, permission: String): Boolean = hasPermission(context, permission)
}
