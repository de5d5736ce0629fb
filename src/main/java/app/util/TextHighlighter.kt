package app.util

import android.content.Context
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ImageSpan
import android.util.TypedValue
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.beldanex.league.R

object TextHighlighter {

    val instance: TextHighlighter
        get() = this

    // RGB part of the colour as six hex digits, e.g. 0xFF3366CC gives "3366CC"
    fun colorToHex(color: Int): String = String.format("%06X", 0xFFFFFF and color)

    /**
     * Shows text at textSize sp. Every "\n" becomes "\n\r" and the "\r" is covered by a 1 px
     * wide inline image whose height adds the paragraph gap, as on the course detail page
     * ((lineHeight - spacing dp) / 1.2 + spacing dp).
     */
    fun highlight(context: Context, textView: TextView, text: String, textSize: Int, spacing: Int) {
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize.toFloat())
        if (!text.contains("\n")) {
            textView.text = text
            return
        }
        val s = text.replace("\n", "\n\r")
        val density = context.resources.displayMetrics.density
        val drawable = ContextCompat.getDrawable(context, R.drawable.text_inline_icon)!!
        drawable.setBounds(0, 0, 1, ((textView.lineHeight - density * spacing) / 1.2 + density * spacing).toInt())
        val ss = SpannableString(s)
        var start = s.indexOf("\n\r")
        while (start != -1) {
            ss.setSpan(ImageSpan(drawable), start + 1, start + 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            start = s.indexOf("\n\r", start + 2)
        }
        textView.text = ss
    }
}
