/*
 * Keeps its own copy of the course list and shows each course's cover and name in an
 * item_recommend_course row. setNewData replaces the whole list and redraws every row, so callers
 * hand in the full list each time; binding reads that copy by position.
 */
package app.base.core.ui.course

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.util.ImageLoader
import com.beldanex.league.R
import com.beldanex.league.model.LeagueCourse

/**
 * Recommended courses: cover and name of each.
 */
class RecommendAdapter(private val context: Context) : RecyclerView.Adapter<RecommendAdapter.CourseHolder>() {

    /**
     * The adapter owns this list: setNewData copies the elements in, so later changes to the
     * caller's list show only after the next setNewData.
     */
    private val courses = ArrayList<LeagueCourse>()

    fun setNewData(list: List<LeagueCourse>) {
        courses.clear()
        courses.addAll(list)
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = courses.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CourseHolder =
        CourseHolder(LayoutInflater.from(context).inflate(R.layout.item_recommend_course, parent, false))

    /**
     * Each bind asks ImageLoader for this course's cover and resets the name, because holders are
     * reused for other positions.
     */
    override fun onBindViewHolder(holder: CourseHolder, position: Int) {
        val course = courses[position]
        ImageLoader.loadImage(context, course.coverUrl, holder.cover)
        holder.name.text = course.name
    }

    class CourseHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val cover: ImageView = itemView.findViewById(R.id.recommend_course_cover)
        val name: TextView = itemView.findViewById(R.id.recommend_course_name)
    }
}
