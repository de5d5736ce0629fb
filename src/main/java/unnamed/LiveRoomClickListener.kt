/*
 * Dispatches clicks on the live room screen by the action code given at construction, casting the
 * held activity to LiveRoomActivity in each branch. Several codes share one behaviour: 0 and 2
 * open the screen-casting dialog, 3 and 4 show the overlay layout toast, 6 and 7 refresh, and 9
 * and 10 mark refreshing as shown. The remaining codes toggle the message panel while live, fill
 * and reveal the shopping product view, go back, or resume browsing or hide casting. Each handled
 * click is then passed to Sensors auto-tracking.
 */
package unnamed

import android.view.View

import androidx.constraintlayout.widget.ConstraintLayout

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented
import com.beldanex.league.R
import com.beldanex.league.live.model.CourseLiveProductData
import com.beldanex.league.live.ui.LiveRoomActivity
import com.beldanex.league.overlay.OverlayView
import com.beldanex.league.view.LiveShoppingProductView

class LiveRoomClickListener(
    val action: Int,
    val activity: Any
) : View.OnClickListener {

    @SensorsDataInstrumented
    override fun onClick(view: View?) {
        when (action) {
            0 -> {
                val roomActivity = activity as LiveRoomActivity
                roomActivity.showThrowingScreenDialog()
            }
            1 -> {
                val roomActivity = activity as LiveRoomActivity
                // The message panel is toggled only while the live session is active; otherwise
                // the click does nothing beyond tracking.
                if (LiveRoomActivity.isLiveActive(roomActivity)) {
                    roomActivity.toggleMessagePanel()
                }
            }
            2 -> {
                val roomActivity = activity as LiveRoomActivity
                roomActivity.showThrowingScreenDialog()
            }
            3 -> OverlayView.showLayoutToast(activity as LiveRoomActivity)
            4 -> OverlayView.showLayoutToast(activity as LiveRoomActivity)
            5 -> {
                val productList = ArrayList<CourseLiveProductData>()
                // The list follows showList order and skips ids missing from productMap. For ids
                // [a, b, c] with no entry for b, the list is [a, c].
                for (i in LiveRoomActivity.getShoppingProductUtils(activity as LiveRoomActivity).showList) {
                    val productData = LiveRoomActivity.getShoppingProductUtils(activity).productMap[i]
                    productData?.let { productList.add(it) }
                }
                // The view receives the filtered list first and is made visible after, so it does
                // not appear before its data is set.
                activity.findViewById<LiveShoppingProductView>(R.id.shopping_layout).setData(productList)
                activity.findViewById<LiveShoppingProductView>(R.id.shopping_layout).visibility = View.VISIBLE
            }
            6 -> LiveRoomActivity.runRefresh(activity as LiveRoomActivity)
            7 -> LiveRoomActivity.runRefresh(activity as LiveRoomActivity)
            8 -> (activity as LiveRoomActivity).onBackPressed()
            9 -> (activity as LiveRoomActivity).markRefreshingShown()
            10 -> (activity as LiveRoomActivity).markRefreshingShown()
            11 -> {
                val roomActivity = activity as LiveRoomActivity
                // A paused audio state is cleared and browsing restarts; otherwise the casting
                // connect layout is hidden. stopZenlerenCast runs after either path.
                if (roomActivity.isAudioPaused) {
                    roomActivity.isAudioPaused = false
                    roomActivity.startZenlerenBrowse()
                } else {
                    roomActivity.findViewById<ConstraintLayout>(R.id.throwing_screen_connect_layout).visibility = View.GONE
                }
                activity.stopZenlerenCast()
            }
            else -> throw NullPointerException()
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view)
    }
}
