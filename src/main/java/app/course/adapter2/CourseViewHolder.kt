/*
 * Shows a course's name in a time-header row, looking up the text view on each bind and skipping
 * it when absent.
 */
package app.course.adapter2

import android.view.View
import android.widget.TextView
import app.base.ui.BaseViewHolder
import com.beldanex.league.R
import com.beldanex.league.model.LeagueCourse

class CourseViewHolder(itemView: View): BaseViewHolder(itemView) {

    fun bind(bean: LeagueCourse){
        val name = itemView.findViewById<TextView>(R.id.text_schedule_head_time)
        name?.let {
            it.text = bean.name
        }
    }

}
