/*
 * Sends a broadcast whose intent is limited by setPackage to this app's own package, with the
 * given action and optional Bundle extras. It logs the action at warning level each time.
 */
package com.beldanex.league.utils

import android.content.Intent
import android.os.Bundle
import com.beldanex.league.manager.FitManager

object BroadCastUtils {

    fun sendBroadCast(action: String, bundle: Bundle? = null) {
        val context = FitManager.applicationContext()
        val intent = Intent()
        intent.action = action
        intent.setPackage(context.packageName)

        LogUtils.w("ssssssss send broadcaset $action")
        bundle?.apply {
            intent.putExtras(bundle);
        }
        context.sendBroadcast(intent)
    }
}
