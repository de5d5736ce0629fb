/*
 * Stops the refresh indicator on every answer. When the data is a BrandDetaileCourseBean, it
 * stores the courses and the coach header on the fragment and rebuilds the item list.
 */
package app.league.core.main.callback

import app.net.ApiClient
import com.beldanex.league.main.frament.BaseHomeSubFragment
import com.beldanex.league.main.frament.HomeData
import com.beldanex.league.model.BrandDetaileCourseBean

/**
 * 首页分类页：/api/course/course_list_by_type 返回 明星教练 + 课程
 */
class ApiCallbackHolder(private val fragment: BaseHomeSubFragment) : ApiClient.RequestCallback {

    override fun requestFinished(code: Int, data: Any?, msg: String?) {
        fragment.stopRefreshing()
        // Any other data, failures included, returns at this point and leaves the earlier content
        // in place.
        val bean = data as? BrandDetaileCourseBean ?: return
        fragment.courses = ArrayList(bean.courseList ?: mutableListOf())
        val coaches = bean.coachList
        // An empty or missing coach list means no header.
        fragment.headerData = if (coaches.isNullOrEmpty()) null else HomeData(HomeData.typeCoach(), ArrayList(coaches))
        fragment.buildItemList()
    }
}
