package com.beldanex.league.utils

import com.beldanex.league.base.FitConfig
import java.net.URL

object WebUtils {
    fun createURL(relativeString: String): URL? {
        return createURL(relativeString, FitConfig.HOST_URL)
    }

    fun createURL(relativeString: String?, base: URL?): URL? {
        // A null relative string returns the base unchanged, which may itself be null.
        if (relativeString == null) return base
        return try {
            // Resolved like a link, so a leading slash replaces the base's whole path.
            if (base == null) URL(relativeString) else URL(base, relativeString)
        } catch (ex: Exception) {
            LogUtils.e("Failed to createURI $relativeString $base")
            null
        }
    }
}
