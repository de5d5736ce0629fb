/*
 * Shows coach course types as tappable rows, each labelled with the type's name plus a fixed
 * suffix. setData replaces the adapter's own list and redraws everything. Binding reads that list
 * by position and attaches a CourseTypeClickListener, which later reads the same list back through
 * the holder's adapter reference to open the detail screen.
 */
package app.course.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import com.beldanex.league.R
import com.beldanex.league.model.CoachDetaileCourseType

class CoachCourseTypeAdapter(var context: Context) : androidx.recyclerview.widget.RecyclerView.Adapter<androidx.recyclerview.widget.RecyclerView.ViewHolder>() {

    var courseTypes = ArrayList<CoachDetaileCourseType>()

    override fun onCreateViewHolder(p0: ViewGroup, p1: Int): androidx.recyclerview.widget.RecyclerView.ViewHolder {
        return CourseTypeHolder(context, LayoutInflater.from(context).inflate(R.layout.coaching_course_type, p0, false))
    }

    /**
     * Clears before copying, so repeated calls replace the list rather than append to it, and
     * later changes to the caller's list do not reach the adapter.
     */
    fun setData(data: ArrayList<CoachDetaileCourseType>) {
        this.courseTypes.clear()
        this.courseTypes.addAll(data)
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        return this.courseTypes.size
    }

    override fun onBindViewHolder(holder: androidx.recyclerview.widget.RecyclerView.ViewHolder, position: Int) {
        val vhtemp: app.base.ui.BaseViewHolder = holder as app.base.ui.BaseViewHolder

        if(vhtemp is CourseTypeHolder) {
            vhtemp.typeNameText.text = vhtemp.adapter.courseTypes[position].name + "系列"

            // A new listener is made on every bind and keeps the bind-time position, which stays
            // in step because setData always refreshes the whole list.
            vhtemp.layout.setOnClickListener(CourseTypeClickListener(vhtemp, position))
        }
    }

    inner class CourseTypeHolder(val context: Context, item: View) : app.base.ui.BaseViewHolder(item) {
        // lets the click listener reach the outer adapter's list
        val adapter = this@CoachCourseTypeAdapter
        var rootView: View = item

        val typeNameText: TextView = itemView.findViewById(R.id.course_type)
        val layout: LinearLayout = itemView.findViewById(R.id.course_type_layout)
    }
}
