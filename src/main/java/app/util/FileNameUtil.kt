package app.util

import android.webkit.MimeTypeMap
import com.beldanex.league.utils.LangUtils

object FileNameUtil {

    // cache file name for a download: md5 of the url, keeping its extension, e.g. "<md5>.mp4"
    fun toFileName(url: String): String {
        val extension = MimeTypeMap.getFileExtensionFromUrl(url)
        return if (extension.isNullOrEmpty()) LangUtils.md5(url) else LangUtils.md5(url) + "." + extension
    }
}
