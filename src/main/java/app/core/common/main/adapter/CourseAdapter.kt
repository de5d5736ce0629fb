/*
 * Lists one day's small-class courses from a private copy that setCourses replaces wholesale.
 * Binding derives the length in minutes and the HH:mm start-end span from startTime and endTime,
 * and falls back to empty text when either is missing. It also wires the row to open
 * PersonalCourseDetailActivity with a course_id extra.
 */
package app.core.common.main.adapter

import android.app.Activity
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.util.DateFormatter
import app.util.ImageLoader
import app.util.NameFormatter
import com.beldanex.league.R
import com.beldanex.league.model.PersonalCourse
import com.beldanex.league.personal.PersonalCourseDetailActivity

/**
 * The small-class courses of one day: cover, name with its length, start and end time, coach. A
 * tap opens the course detail.
 */
class CourseAdapter(private val activity: Activity) : RecyclerView.Adapter<CourseAdapter.CourseHolder>() {

    private val courses = ArrayList<PersonalCourse>()

    fun setCourses(list: ArrayList<PersonalCourse>) {
        courses.clear()
        courses.addAll(list)
        notifyDataSetChanged()
    }

    override fun getItemCount() = courses.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
            CourseHolder(LayoutInflater.from(activity).inflate(R.layout.item_personal_course, parent, false))

    override fun onBindViewHolder(holder: CourseHolder, position: Int) {
        val course = courses[position]
        val start = course.startTime
        val end = course.endTime
        ImageLoader.loadImage(activity, course.coverUrl, holder.cover)
        // The length is end minus start in ms divided by 60000. For example, 10:00 to 10:45 gives
        // 2700000 / 60000 = 45, passed as "45' ". Integer division drops leftover seconds, and a
        // missing time gives an empty prefix.
        holder.name.text = NameFormatter.format(activity,
                if (start != null && end != null) "${(end.time - start.time) / 60000}' " else "", course.name ?: "")
        // Both times must be present; otherwise the text is cleared, so a recycled row shows no
        // stale span.
        holder.time.text = if (start != null && end != null) DateFormatter.format(start, "HH:mm") + "-" + DateFormatter.format(end, "HH:mm") else ""
        // A missing coach sets null text, which leaves the view empty.
        holder.coach.text = course.coach?.name
        holder.itemView.setOnClickListener {
            // Prefers courseId and falls back to id when courseId is null.
            activity.startActivity(Intent(activity, PersonalCourseDetailActivity::class.java).putExtra("course_id", course.courseId ?: course.id))
        }
    }

    class CourseHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val cover: ImageView = itemView.findViewById(R.id.personal_course_cover)
        val name: TextView = itemView.findViewById(R.id.personal_course_name)
        val time: TextView = itemView.findViewById(R.id.personal_course_time)
        val coach: TextView = itemView.findViewById(R.id.personal_course_coach)
    }
}
