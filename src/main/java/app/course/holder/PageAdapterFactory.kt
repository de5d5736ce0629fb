/*
 * Builds page views for the course-type pager. Each one inflates item_course_banner with the
 * CourseTypeHolder's context and wraps it in an ImageHolder. viewType is not consulted, so every
 * page uses that layout.
 */
package app.course.holder

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.beldanex.league.R
import com.beldanex.league.course.bean.CourseTypeBean
import com.beldanex.league.view.PageRecyclerView

class PageAdapterFactory(
    private val holder: CourseTypeHolder,
    private val courseTypes: ArrayList<CourseTypeBean>
) :
    PageRecyclerView.PageCallback {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val itemView = LayoutInflater.from(holder.context).inflate(R.layout.item_course_banner, parent, false)
        return ImageHolder(holder.context, itemView)
    }

}
