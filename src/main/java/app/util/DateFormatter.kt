package app.util

import android.content.Context
import com.beldanex.league.utils.LangUtils
import java.util.Date
import java.util.Locale
import java.util.regex.Pattern

object DateFormatter {

    // AES key (16 bytes) used by DataCipher
    const val defaultKey = "YOUR_DATA_KEY_16"

    val instance: DateFormatter
        get() = this

    /**
     * Formats with the default locale and time zone; the default pattern is the one the server
     * takes, e.g. "2020-05-01 10:00:00". A null date gives null.
     */
    fun format(date: Date, pattern: String = "yyyy-MM-dd HH:mm:ss"): String = LangUtils.dateToString(date, pattern) ?: ""

    @JvmName("formatOrNull")
    fun format(date: Date?, pattern: String = "yyyy-MM-dd HH:mm:ss"): String? = date?.let { format(it, pattern) }

    fun formatDate(date: Date?, pattern: String = "yyyy-MM-dd HH:mm:ss"): String? = format(date, pattern)

    fun formatTime(date: Date?, pattern: String = "yyyy-MM-dd HH:mm:ss"): String? = format(date, pattern)

    /**
     * Count-down text "HH:mm:ss.SS" (hundredths), e.g. 3723450 ms gives "01:02:03.45".
     */
    fun format(millis: Long): String {
        val seconds = millis / 1000
        return String.format(Locale.US, "%02d:%02d:%02d.%02d", seconds / 3600, seconds / 60 % 60, seconds % 60, millis % 1000 / 10)
    }

    /**
     * Count-down text "mm:ss", e.g. 330000 ms gives "05:30".
     */
    fun formatDuration(millis: Long): String {
        val seconds = millis / 1000
        return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60)
    }

    // null when the text is null, empty or does not match the pattern
    fun parse(text: String?, pattern: String): Date? = LangUtils.stringToDate(text, pattern)

    // 0 or less gives null
    fun dateFromMillis(time: Long): Date? = LangUtils.readParcelDate(time)

    fun getMetaValue(context: Context, key: String): String = LangUtils.getAppMetaData(context, key)

    fun isValidPhone(phone: String): Boolean = LangUtils.isValidPhone(phone)

    // Chinese characters, letters and digits only, e.g. a nick name
    fun isValidText(text: String): Boolean = Pattern.matches("^[\\u4e00-\\u9fa5a-zA-Z0-9]+$", text)
}
