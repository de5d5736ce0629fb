package app.league.listeners

import app.net.ApiClient
import com.beldanex.league.main.PublicWelfareActivity
import com.beldanex.league.main.frament.HomeData

/**
 * Callback for data loading in PublicWelfareActivity.
 * Parses the response, sets the header item and rebuilds the list items.
 */
class HomeDataCallback(private val activity: PublicWelfareActivity) : ApiClient.RequestCallback {

    override fun requestFinished(code: Int, data: Any?, msg: String?) {
        // Refresh ends on every outcome, success or failure.
        activity.refreshComplete()
        if (code == 0 && data != null) {
            activity.parseCourseJson(data.toString())
            // The header is replaced only when days were parsed; otherwise the previous header
            // stays.
            if (activity.coursesByDay.isNotEmpty()) {
                activity.headerItem =
                    HomeData(HomeData.courseDaysType(), activity.coursesByDay)
            }
            activity.dismissEmptyView()
        } else {
            activity.showEmptyState()
        }
        // The list is rebuilt on both branches.
        activity.needsRefresh = true
        activity.buildListItems()
    }
}
