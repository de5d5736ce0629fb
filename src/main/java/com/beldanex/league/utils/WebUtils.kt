/*
 * Builds URLs from relative strings against FitConfig.webUrl by default; construction failures are
 * logged and yield null.
 */
package com.beldanex.league.utils

import app.common2.AppConfig as FitConfig
import java.net.URL

object WebUtils {
    fun createURL(relativeString: String): URL? {
        return createURL(relativeString, FitConfig.webUrl)
    }

    fun createURL(relativeString: String?, base: URL?): URL? {
        // A null relative string returns the base as is, possibly null.
        if (relativeString == null) return base
        return try {
            if (base == null) URL(relativeString) else URL(base, relativeString)
        } catch (ex: Exception) {
            LogUtils.e("Failed to createURI $relativeString $base")
            null
        }
    }
}
