/*
 * Handles clicks on the coach detail screen, choosing a branch by action code and working on the
 * owning CoachDetaileActivity. Code 0 goes back, 1 clears TagRepository.courseDate and opens a
 * share page built from coachId, 2 shows the coach evaluation dialog, 3 hides the review layout,
 * and 4 toggles follow after a login check. Every click ends with the Sensors tracking call.
 */
package unnamed

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import app.common2.AppConfig
import app.device.TagRepository
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented
import com.beldanex.league.R
import com.beldanex.league.main.CoachDetaileActivity
import com.beldanex.league.main.dialog.EvaluationCoachDialogFragment
import com.beldanex.league.session.SessionManager
import com.beldanex.league.web.WebActivity

class CoachDetailClickListener (val action: Int, val owner: Any) : View.OnClickListener {
    @SensorsDataInstrumented
    override fun onClick(v: View?) {
        when (action){
            0 -> (owner as CoachDetaileActivity).onBackPressed()
            1 -> {
                // courseDate lives on the shared TagRepository object, so any later reader sees
                // null after a share tap.
                TagRepository.courseDate = null
                // Each "ID" in the share template is replaced with coachId, e.g. coachId 7 turns
                // ".../coach?c=ID" into ".../coach?c=7".
                val url = AppConfig.ApiConfig.coachShareUrl.replace("ID", (owner as CoachDetaileActivity).coachId.toString())
                val activity: Activity = owner
                val intent = Intent(activity, WebActivity::class.java)
                intent.putExtra("url", url)
                activity.startActivity(intent)
            }
            // The dialog is tagged "review_coach" in the activity's supportFragmentManager.
            2 -> EvaluationCoachDialogFragment.newInstance((owner as CoachDetaileActivity).coachId).show(owner.supportFragmentManager, "review_coach")
            3 -> (owner as CoachDetaileActivity).findViewById<LinearLayout>(R.id.coach_detaile_review_layout).visibility = View.GONE
            4 ->
                if (SessionManager.manager.promptLogin((owner as CoachDetaileActivity))) {
                    val coachId = owner.coachId
                    // true is passed only when the label text is exactly "关注"; any other text
                    // requests the opposite direction.
                    owner.toggleFollow(coachId, owner.findViewById<TextView>(R.id.coach_attention).text.toString() == "关注")
                }
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v)
    }
}
