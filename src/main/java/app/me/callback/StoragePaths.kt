/*
 * Holds absolute paths, each ending in a slash, for the app folder on external storage and its
 * camera subfolder.
 */
package app.me.callback

import android.os.Environment

object StoragePaths {
    val APP_DIR = Environment.getExternalStorageDirectory().absolutePath + "/com.beldanex.fit/"
    val CAMERA_DIR = APP_DIR + "camera/"
}
