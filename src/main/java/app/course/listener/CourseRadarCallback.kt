/*
 * Draws the course radar chart from a JSON array response. Each element's name becomes a title and
 * its score becomes the integer at the same index, and both lists go to the RadarView. A non-zero
 * status, a null result or an empty array leaves the chart unchanged.
 */
package app.course.listener

import app.net.ApiClient
import com.beldanex.league.R
import com.beldanex.league.course.CourseDetailActivity
import com.beldanex.league.view.RadarView
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONArray

class CourseRadarCallback(private val activity: CourseDetailActivity) : ApiClient.RequestCallback {
    override fun requestFinished(status: Int, result: Any?, msg: String?) {
        if (status == 0 && result != null) {
            val data: JSONArray? = JSON.parseArray(result.toString())
            if (data != null && data.size > 0) {
                val titles = ArrayList<String>()
                val scores = ArrayList<Int>()
                var i = 0
                val s = data.size
                while (i < s) {
                    val bean = data.getJSONObject(i)
                    titles.add(bean.get("name").toString())
                    // getIntValue gives 0 for a missing score, so titles and scores keep the same
                    // length.
                    scores.add(bean.getIntValue("score"))
                    i++
                }
                activity.findViewById<RadarView>(R.id.radar_view).setTitle(titles)
                activity.findViewById<RadarView>(R.id.radar_view).setScore(scores)
            }
        }
    }
}
