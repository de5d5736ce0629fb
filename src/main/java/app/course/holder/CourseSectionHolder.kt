/*
 * Shows one home-page section as a nested vertical list of LeagueCourse items through
 * CourseAdapter, optionally framed by a downloaded image. bind hands the session and list to the
 * adapter. It then either clears the frame or loads the CourseSession image and pads the list.
 */
package app.course.holder

import android.app.Activity
import android.content.Context
import android.view.View
import android.widget.ImageView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.base.ui.BaseViewHolder
import app.course.adapter.CourseAdapter
import app.net.ApiClient
import app.util.AppState
import app.util.ImageCallback
import com.beldanex.league.R
import com.beldanex.league.main.frament.HomeData
import com.beldanex.league.model.CourseSession
import com.beldanex.league.model.CurriculumSession
import com.beldanex.league.model.LeagueCourse

class CourseSectionHolder(itemView: View, type: String? = null) :
    BaseViewHolder(itemView) {
    private val recyclerView = itemView.findViewById<RecyclerView>(R.id.recyclerView1)!!
    protected val imageView: ImageView = itemView.findViewById<ImageView>(R.id.imageView)!!
    private val adapter = CourseAdapter(itemView.context, type)
    private val divider = itemView.findViewById<View>(R.id.v_divider)

    init {
        recyclerView.adapter = adapter
        recyclerView.layoutManager = LinearLayoutManager(itemView.context)
        recyclerView.isNestedScrollingEnabled = false
    }

    fun bind(context: Context, bean: HomeData, course: CourseSession?, session: CurriculumSession?) {
        adapter.session = session
        adapter.setCourses(bean.data as ArrayList<LeagueCourse>)
        // A non-null course must carry a non-null url, since url!! throws otherwise. An empty url
        // takes the same plain branch as no course.
        if (course == null || course.url!!.isEmpty()) {
            recyclerView.setPadding(0, 0, 0, 0)
            imageView.background = null
            divider.visibility = View.VISIBLE
        } else {
            val imgUrl = course.url

            (context as? Activity)?.let { activity ->
                if (!activity.isFinishing && !activity.isDestroyed && !imgUrl.isNullOrEmpty()) {
                    ApiClient.download(imgUrl, null, false, ImageCallback(context, imageView))
                }
            }

            // Each padding is the course value divided by AppState.version using integer division,
            // e.g. top 120 and version 2 give 60 px.
            recyclerView.setPadding(
                0,
                course.top / AppState.version,
                0,
                course.bottom / AppState.version
            )
            divider.visibility = View.INVISIBLE
        }

        recyclerView.setHasFixedSize(true)

        val recycledViewPool = recyclerView.recycledViewPool
        // Caps recycled views of view type 0 at 12 for this inner list.
        recycledViewPool.setMaxRecycledViews(0, 12)
    }
}
