/*
 * Shows a yyyy-MM-dd date string as a month and day title.
 */
package app.course.holder

import android.annotation.SuppressLint
import android.content.Context
import android.view.View
import android.widget.TextView
import app.base.ui.BaseViewHolder
import com.beldanex.league.R
import java.text.SimpleDateFormat

class DateTitleHolder(context: Context, private val view: View) : BaseViewHolder(view), View.OnClickListener {
    private val textView: TextView = view.findViewById(R.id.tv_date_title_day)

    @SuppressLint("SimpleDateFormat")
    private val inputFormat = SimpleDateFormat("yyyy-MM-dd")

    /**
     * Output is a two-digit month and a two-digit day, each followed by its Chinese unit
     * character.
     */
    private val outputFormat = SimpleDateFormat("MM月dd日")
    fun bind(context: Context, data: Any?) {
        val dateStr = data as? String
        // Null, blank or non-String data leaves the previous text. A non-empty string that does
        // not match yyyy-MM-dd makes parse throw ParseException.
        if (!dateStr.isNullOrBlank()) {
            val date = inputFormat.parse(dateStr)
            textView.text = outputFormat.format(date)
        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
        }
    }
}
