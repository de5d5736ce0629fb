/*
 * A RecyclerView adapter shows the strings in data as chips, two per screen width. Tapping a chip
 * records its bound position and reports that word to listener. It then redraws every row, so only
 * the recorded position uses the selected colors and background. Callers fill data directly and
 * must notify the adapter themselves.
 */
package app.course.adapter3

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.RecyclerView.ViewHolder
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.beldanex.league.R
import com.beldanex.league.base.FitApplication

class WordAdapter(
    private val context: Context
) : RecyclerView.Adapter<ViewHolder>() {

    val data = ArrayList<String>()
    /**
     * -1 matches no position, so every row draws unselected until the first tap.
     */
    private var currentSelect = -1
    var listener: WordSelectListener? = null

    override fun getItemCount() = data.size

    interface WordSelectListener {
        fun onSelect(word: String)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val itemView = LayoutInflater.from(context).inflate(2131493026, parent, false)
        return WordViewHolder(itemView)
    }

    @SuppressLint("NotifyDataSetChanged")
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        when (holder) {
            is WordViewHolder -> {
                // 两列平分屏幕宽度（扣除 75dp 边距）
                val wordWidth = ((context.resources.displayMetrics.widthPixels
                        - (FitApplication.c.resources.displayMetrics.density * 75 + 0.5f)) / 2).toInt()
                // For a screen 1080 px wide at density 3, wordWidth is (1080 − 225.5) / 2 =
                // 427.25, which truncates to 427 px.
                val wordParams = holder.wordView.layoutParams
                wordParams.width = wordWidth
                // Converts 34dp to pixels, with +0.5f rounding: at density 3, 102.5 truncates to
                // 102 px.
                wordParams.height = (FitApplication.c.resources.displayMetrics.density * 34 + 0.5f).toInt()
                holder.wordView.layoutParams = wordParams
                holder.wordView.text = data[position]
                // Colors and background are set in both branches, so a recycled view never keeps
                // the previous row's look.
                if (position == currentSelect) {
                    holder.wordView.setTextColor(ContextCompat.getColor(context, 2131100024))
                    holder.wordView.setBackgroundResource(2131230877)
                } else {
                    holder.wordView.setTextColor(ContextCompat.getColor(context, 2131099701))
                    holder.wordView.setBackgroundResource(2131230878)
                }
                // A new listener is attached on each bind, capturing the position this row was
                // bound with.
                holder.wordView.setOnClickListener {
                    currentSelect = position
                    listener?.onSelect(data[currentSelect])
                    // A full rebind is needed so the row selected before this tap loses its
                    // highlight.
                    notifyDataSetChanged()
                    SensorsDataAutoTrackHelper.trackViewOnClick(it)
                }

            }
        }
    }

    class WordViewHolder(itemView: View) : ViewHolder(itemView) {
        val wordView: TextView = itemView.findViewById(R.id.word_view)
    }

}
