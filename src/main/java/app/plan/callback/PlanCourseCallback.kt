/*
 * Turns the plan course response into `NewPlanFragment`'s date-keyed course map and its date list.
 * The response is a JSON object; each key is a date, and each value is turned back into text and
 * parsed by `parseCourses`. Then `isLoading` is set, and the home items are rebuilt only once
 * `PlanHeadCallback` has also set `isRefreshing`. Whichever of the two requests finishes last
 * triggers the rebuild.
 */
package app.plan.callback

import android.util.Log
import app.net.ApiClient
import com.beldanex.league.model.LeagueCourse
import com.beldanex.league.plan.fragment.NewPlanFragment
import org.json.JSONObject

class PlanCourseCallback(val fragment: NewPlanFragment) : ApiClient.RequestCallback {
    override fun requestFinished(what: Int, `object`: Any?, message: String?) {
        // Stops the refresh indicator whatever the result.
        fragment.stopRefresh()
        // On a failed or empty response, the stored courses and dates stay as they were.
        if (what == 0 && `object` != null) {

            // Clearing comes before parsing, so a malformed response leaves both collections empty
            // rather than stale.
            fragment.coursesByDate.clear()
            fragment.dates.clear()
            val str = `object`.toString()
            var mapJSON: MutableMap<String, Any>? = null
            try {
                val jsonObject = JSONObject(str)
                val iterator = jsonObject.keys()
                mapJSON = HashMap<String, Any>()
                while (iterator.hasNext()) {
                    val key = iterator.next()
                    val value = jsonObject.get(key)
                    mapJSON.put(key, value)
                }
            } catch (e: Exception) {
                e.printStackTrace()
                mapJSON = null
            }
            Log.e("fit", "----plan-" + mapJSON?.size)
            if (mapJSON != null) {
                // Dates go in by HashMap iteration order, not JSON order or date order.
                mapJSON.entries.forEach {
                    val date = it.key
                    val value = it.value
                    val mCourseList = ArrayList<LeagueCourse>()
                    fragment.parseCourses(value.toString(), mCourseList)
                    fragment.coursesByDate.put(date, mCourseList)
                    fragment.dates.add(date)
                }
            }
            Log.e("fit", "----plan1-" + fragment.coursesByDate.size)
            // Because the flag is set just before the check, the rebuild depends only on
            // `isRefreshing`.
            fragment.isLoading = true;
            if (fragment.isLoading && fragment.isRefreshing) {
                fragment.adapter?.setData(fragment.buildHomeItems());
            }
        }
    }


}
