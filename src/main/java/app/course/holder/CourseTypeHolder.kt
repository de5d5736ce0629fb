/*
 * Shows course types as pages in a PageRecyclerView with a PageIndicatorView. setCourseTypes
 * refills one list shared by the PageAdapter and PageAdapterFactory. It creates the adapter only
 * on the first non-empty data, then refreshes it and tints the indicator from the ChosenCourse.
 */
package app.course.holder

import android.content.Context
import android.view.View
import android.widget.LinearLayout
import app.base.ui.BaseViewHolder
import com.beldanex.league.view.PageAdapter
import com.beldanex.league.R
import com.beldanex.league.course.bean.CourseTypeBean
import com.beldanex.league.model.ChosenCourse
import com.beldanex.league.view.PageIndicatorView
import com.beldanex.league.view.PageRecyclerView

class CourseTypeHolder(val context: Context, private val view: View) : BaseViewHolder(view), View.OnClickListener {

    private val courseTypes = ArrayList<CourseTypeBean>(4)
    private var pageAdapter: PageAdapter? = null

    fun setCourseTypes(data: ArrayList<CourseTypeBean>?, session: ChosenCourse?) {
        // Clearing and refilling this same list instance keeps the adapter and factory seeing
        // current contents; null data leaves it empty.
        courseTypes.clear()
        data?.forEach {
            courseTypes.add(it)
        }
        if (courseTypes.isNotEmpty()) {
            if (pageAdapter == null) {
                pageAdapter = PageAdapter(
                    courseTypes, PageAdapterFactory(this, courseTypes)
                )
                view.findViewById<PageRecyclerView>(R.id.recycler_course_list)?.adapter =
                    pageAdapter
            }
        }

        pageAdapter?.dataList = courseTypes
        pageAdapter?.notifyDataSetChanged()

        (itemView as? LinearLayout)?.let {
            // The indicator must be the second child of a LinearLayout item view; otherwise no
            // color is set.
            val child = it.getChildAt(1)
            if (child is PageIndicatorView) {
                if (session != null) {
                    child.setProgressColor(session)
                }
            }
        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
        }
    }
}
