/*
 * Builds app file paths under the external storage root once, the first time the object is
 * accessed.
 */
package com.beldanex.league.me.activity

import android.os.Environment

object AppConstants {
	
	private val DIRECTORY_BASE = Environment.getExternalStorageDirectory().absolutePath + "/com.beldanex.fit/"
	
	val DIRECTORY_CAMERA = DIRECTORY_BASE + "camera/"
}
