/*
 * Shows a string in a single text view; its click handler matches no view ids.
 */
package app.course.holder

import android.content.Context
import android.view.View
import android.widget.TextView
import app.base.ui.BaseViewHolder
import com.beldanex.league.R

class TextItemHolder(
    context: Context, val view: View
) : BaseViewHolder(view), View.OnClickListener {

    val textView: TextView = view.findViewById<TextView>(R.id.button1)

    fun bindData(bean: Any) {
        val text = bean as? String
        // Non-String or blank data leaves the text unchanged, so a recycled view keeps its earlier
        // text.
        if (!text.isNullOrBlank()) {
            textView.text = text
        }
    }

    override fun onClick(v: View?) {
        if (v != null) when (v.id) {

        }
    }
}
