package app.util

import android.content.Context
import android.text.SpannableString
import android.text.Spanned
import com.beldanex.league.utils.CustomTypefaceSpan

/**
 * Course title: the duration text (e.g. "45' ") in the Bebas font, followed by the course name.
 */
object NameFormatter {

    val instance: NameFormatter
        get() = this

    // Without a context or the font, the title is plain text.
    fun format(context: Context?, duration: String, name: String): CharSequence {
        val title = SpannableString(duration + name)
        val typeface = context?.let { FontLoader.loadTypeface(it, "Bebas-Regular.ttf") }
        if (typeface != null) {
            title.setSpan(CustomTypefaceSpan("", typeface), 0, duration.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
        }
        return title
    }

    fun formatTitle(context: Context?, duration: String, name: String) = format(context, duration, name)

    fun formatCourseName(context: Context?, duration: String, name: String) = format(context, duration, name)
}
