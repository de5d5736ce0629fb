/*
 * Lists series courses and picks a layout per course from its showTimeItem flag. Flagged courses
 * get a time header that shows only the name. The others become a course card bound through
 * CourseItemHolder.bindCourse. Both kinds index straight into the same courses list.
 */
package app.course.adapter2

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.base.ui.BaseViewHolder
import com.beldanex.league.R
import com.beldanex.league.model.LeagueCourse

/**
 * 系列课程适配器
 */
class CourseAdapter(
        private val context: Context
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Type for courses whose showTimeItem is not 0. Any type other than headerType inflates the
     * time header, so setting this to 1 would turn every row into a course card.
     */
    var timeItemType = 0
    /**
     * Despite the name, this type inflates the section header layout but binds a full course card
     * via CourseItemHolder.
     */
    private val headerType = 1
    var courses: ArrayList<LeagueCourse> = ArrayList()

    override fun getItemCount(): Int {
        return if (courses.isEmpty()) 0 else courses.size
    }

    override fun onCreateViewHolder(p0: ViewGroup, p1: Int): RecyclerView.ViewHolder {
        val baseViewHolder: BaseViewHolder
        if (headerType == p1) {
            val itemView = LayoutInflater.from(context).inflate(R.layout.course_list_section_header, p0, false)
            baseViewHolder = CourseItemHolder(itemView)
        } else {
            val itemView = LayoutInflater.from(context).inflate(R.layout.course_list_time_header, p0, false)
            baseViewHolder = CourseViewHolder(itemView)
        }
        return baseViewHolder
    }

    override fun onBindViewHolder(p0: RecyclerView.ViewHolder, p1: Int) {
        val holder = p0 as BaseViewHolder
        if (holder is CourseViewHolder ){
            holder.bind(courses[p1])
        }
        else if (holder is CourseItemHolder){
            // Passes null for the third argument and a fixed page label naming the series course
            // list page.
            holder.bindCourse(context, courses[p1], null, "系列课程列表页")
        }
    }

    override fun getItemViewType(position: Int): Int {
        // Example: showTimeItem 0 gives type 1 and a CourseItemHolder; showTimeItem 1 gives
        // timeItemType, 0 by default, and a CourseViewHolder.
        return if (courses[position].showTimeItem == 0) headerType else timeItemType
    }
}
