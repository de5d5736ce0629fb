/*
 * Lists league courses as course rows, each with a yellow accent, the expanded layout and a fixed
 * entry label. setData replaces the list and redraws it.
 */
package app.course.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import app.base.ui.BaseViewHolder
import app.course.holder.CourseViewHolder
import com.beldanex.league.R
import com.beldanex.league.model.LeagueCourse

class LeagueCourseAdapter (var context: Context):
    androidx.recyclerview.widget.RecyclerView.Adapter<androidx.recyclerview.widget.RecyclerView.ViewHolder>(){

    val inflater: LayoutInflater = LayoutInflater.from(context)
    var courses: ArrayList<LeagueCourse> = ArrayList<LeagueCourse>()

    /**
     * Clears before copying, so repeated calls replace the list rather than append to it.
     */
    fun setData(data: ArrayList<LeagueCourse>) {
        this.courses.clear()
        this.courses.addAll(data)

        notifyDataSetChanged()
    }

    /**
     * Every view type gets the same layout and holder. The type from getItemViewType only makes
     * RecyclerView keep a separate holder pool for each course type.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): androidx.recyclerview.widget.RecyclerView.ViewHolder {
        val v = inflater.inflate(R.layout.holder_course_list, parent, false)
        val color = ContextCompat.getColor(context, R.color.main_yellow_color)
        return CourseViewHolder(context, v, "查看全部课程列表", true, color)
    }

    override fun getItemCount(): Int {
        return courses.size
    }

    override fun onBindViewHolder(holder: androidx.recyclerview.widget.RecyclerView.ViewHolder, position: Int) {
        val vhtemp: BaseViewHolder = holder as BaseViewHolder
        if(vhtemp is CourseViewHolder) {
            vhtemp.bind(context, courses.get(position))
        }
    }

    override fun getItemViewType(position: Int): Int {
        return courses.get(position).type
    }


}
