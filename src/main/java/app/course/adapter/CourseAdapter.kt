/*
 * Shows a list of LeagueCourse rows, each inflated from the course detail layout and filled by
 * CourseItemHolder. The caller replaces all rows through setCourses, and the shared session and
 * date fields are handed to every row when it binds.
 */
package app.course.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.course.adapter2.CourseItemHolder
import com.beldanex.league.R
import com.beldanex.league.model.CurriculumSession
import com.beldanex.league.model.LeagueCourse

class CourseAdapter(val context: Context, var date: String?) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    var session: CurriculumSession? = null
    val courses = ArrayList<LeagueCourse>()


    /**
     * Copies the given items into the adapter's own list, so later changes to the caller's list
     * show only after another call.
     */
    fun setCourses(list: ArrayList<LeagueCourse>) {
        this.courses.clear()
        this.courses.addAll(list)
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view =LayoutInflater.from(context).inflate(R.layout.view_couser_detail,parent,false)
        return CourseItemHolder(view)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val itemHolder = holder as CourseItemHolder
        val course = courses[position]
        itemHolder.bindCourse(context,course,session,date)
    }

    override fun getItemCount(): Int {
        return  courses.size
    }
}
