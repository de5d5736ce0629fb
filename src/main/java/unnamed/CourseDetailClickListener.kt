/*
 * Handles clicks on the course detail screen and picks the behaviour from the action code fixed at
 * construction. Action 0 sends a logged-in VIP user to the replay screen for the bean's course.
 * Any other user, whether logged out or not VIP, goes to the membership purchase flow through
 * CourseNavigator. Action 1 opens the coach review dialog for the bean's coach and course ids,
 * then reports a screen view to Sensors analytics. activity and bean are held as Any and cast
 * inside each action, so they must be a CourseDetailActivity and a CourseDetailBean.
 */
package unnamed

import android.view.View

import androidx.fragment.app.FragmentActivity

import app.util.CourseNavigator

import com.sensorsdata.analytics.android.sdk.SensorsDataAPI
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented
import com.beldanex.league.course.CourseDetailActivity
import com.beldanex.league.course.bean.CourseDetailBean
import com.beldanex.league.course.dailog.DialogLiveFell
import com.beldanex.league.me.activity.CustomReplayActivity
import com.beldanex.league.session.SessionManager

import org.json.JSONObject

class CourseDetailClickListener(
    val action: Int,
    val activity: Any,
    val bean: Any
) : View.OnClickListener {

    @SensorsDataInstrumented
    override fun onClick(view: View?) {
        when (action) {
            0 -> {
                // A missing user and a non-VIP user both end in the same purchase navigation
                // below.
                if (SessionManager.manager.currentUser != null) {
                    if (SessionManager.manager.currentUser!!.isVip) {
                        val detailActivity = activity as CourseDetailActivity
                        val courseDetailBean = bean as CourseDetailBean
                        val course = courseDetailBean.leagueCourse()
                        CourseDetailActivity.requestCode()
                        val intent = CustomReplayActivity.createIntent(detailActivity, course)
                        CourseDetailActivity.requestCode()
                        // Replay screen is opened with the fixed request code 10
                        detailActivity.startActivityForResult(intent, 10)
                    } else {
                        CourseNavigator.navigate(activity as CourseDetailActivity, "详情页进入购买会员")
                    }
                } else {
                    CourseNavigator.navigate(activity as CourseDetailActivity, "详情页进入购买会员")
                }
            }
            1 -> {
                val activity = activity as CourseDetailActivity
                val bean = bean as CourseDetailBean
                // Only the analytics properties and tracking call below sit in the try block, so
                // an exception from creating or showing this dialog is not caught here.
                val dialog = DialogLiveFell.newInstance(bean.coach_id, bean.cur_id, null)
                dialog.show((activity as FragmentActivity).supportFragmentManager, "review_coach")
                try {
                    val properties = JSONObject()
                    properties.put("\$title", "评论弹窗页")
                        .put("\$screen_name", "com.beldanex.league.plan.fragment.dialog.DialogRattingCoach")
                    SensorsDataAPI.sharedInstance().trackViewScreen(null as? String, properties)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
            else -> throw NullPointerException()
        }
        // Runs after either action completes so the click reaches auto-tracking; an exception
        // thrown earlier, such as a failed cast, skips it.
        SensorsDataAutoTrackHelper.trackViewOnClick(view)
    }
}
