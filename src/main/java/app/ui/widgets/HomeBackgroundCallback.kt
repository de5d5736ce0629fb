/*
 * Copies the section data from a successful reply into the list's adapter and redraws the list.
 */
package app.ui.widgets

import app.net.ApiClient
import com.beldanex.league.model.HomeScheduleBgBean
import com.beldanex.league.view.CourseListView

/**
 * Home page sections (session cards, date title, no-wait card, ...) handed to the list's adapter.
 */
class HomeBackgroundCallback(private val view: CourseListView) : ApiClient.RequestCallback {

    override fun requestFinished(code: Int, data: Any?, msg: String?) {
        // A reply of another type is dropped before the code is checked. When there is no adapter,
        // nothing happens.
        val bean = data as? HomeScheduleBgBean ?: return
        if (code != 0) return
        view.courseAdapter?.apply {
            session1 = bean.session1
            session2 = bean.session2
            courseSession = bean.courseSession
            dateTitle = bean.dataTitleSession
            curriculumSession = bean.curriculumSession
            noWait = bean.noWait
            noWaitButton = bean.noWaitBtn
            chosenCourse = bean.chosenCourse
            // Redraws all rows, since any section may have changed.
            notifyDataSetChanged()
        }
    }
}
