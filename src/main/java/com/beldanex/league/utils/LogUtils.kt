/*
 * Sends app logging to android.util.Log under the single tag "fit". w and e pick the overload that
 * takes a Throwable when one is given, and the plain two-argument call otherwise.
 */
package com.beldanex.league.utils

import android.util.Log
import app.common2.AppConfig as FitConfig

object LogUtils {

    const val TAG = "fit"

    /**
     * Only debug output depends on FitConfig.isDebugMode. Warnings and errors are always logged.
     */
    fun d(msg: String) {
        if (FitConfig.isDebugMode) {
            Log.d(TAG, msg)
        }

    }

    fun w(msg: String, throwable: Throwable? = null) {
        throwable?.also {
            Log.w(TAG, msg, it)
        }?: kotlin.Unit.apply {
            Log.w(TAG, msg)
        }

    }

    fun e(msg: String, throwable: Throwable? = null) {
        throwable?.also {
            Log.e(TAG, msg, it)
        }?: kotlin.Unit.apply {
            Log.e(TAG, msg)
        }
    }

}
