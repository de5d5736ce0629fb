/*
 * Fills the coach detail screen once the evaluation request returns. On success it stores the
 * parsed CoachEvaluationData on the activity, sets the star rating and section title, appends the
 * comment labels for the tag adapter, and adds up to two comment views to evaluate_layout. A
 * non-zero error code, null data, data of another type or an activity that is no longer alive
 * leaves the screen untouched.
 */
package app.league.listeners

import android.widget.LinearLayout
import android.widget.TextView
import app.net.ApiClient
import com.sxu.starratingbar.StarRatingBar
import com.beldanex.league.R
import com.beldanex.league.main.CoachDetaileActivity
import com.beldanex.league.main.view.CoachDetaileEvaluationItemView
import com.beldanex.league.model.CoachEvaluationData

class CoachEvaluationCallback(private val activity: CoachDetaileActivity) : ApiClient.RequestCallback {

    override fun requestFinished(errCode: Int, data: Any?, errMsg: String?) {
        // Checked first so no views are looked up or changed on an activity that has already gone
        // away.
        if (!CoachDetaileActivity.isActivityAlive(activity)) return
        if (errCode == 0 && data != null) {
            activity.coachEvaluation = data as? CoachEvaluationData
            activity.coachEvaluation?.let { evaluation ->
                val ratingBar = activity.findViewById<StarRatingBar>(R.id.rating)
                // A missing average score shows as zero stars.
                ratingBar.rating = evaluation.averageScore ?: 0
                ratingBar.setStarStep(0f)
                val evaTextView = activity.findViewById<TextView>(R.id.evaluate_title_layout)
                evaTextView.text = "\u5b66\u5458\u8bc4\u4ef7"
                if (evaluation.commentsLabel != null) {
                    // Labels are appended to evaluateTags rather than replacing it; the adapter is
                    // then pointed at that same list and told to redraw.
                    activity.evaluateTags.addAll(evaluation.commentsLabel!!)
                    activity.coachEvaluationTagAdapter.items = activity.evaluateTags
                    activity.coachEvaluationTagAdapter.notifyDataSetChanged()
                }

                val evaluationList = evaluation.comments
                if (evaluationList != null && evaluationList.isNotEmpty()) {
                    // Only the first two comments are shown: five comments give two item views,
                    // one comment gives one, and a null or empty list adds none.
                    if (evaluationList.size >= 2) {
                        for (i in 0..1) {
                            val itemView = CoachDetaileEvaluationItemView(activity)
                            itemView.setData(evaluationList[i])
                            // Item views are appended to whatever evaluate_layout already holds.
                            activity.findViewById<LinearLayout>(R.id.evaluate_layout).addView(itemView)
                        }
                    } else {
                        val itemView = CoachDetaileEvaluationItemView(activity)
                        itemView.setData(evaluationList[0])
                        activity.findViewById<LinearLayout>(R.id.evaluate_layout).addView(itemView)
                    }
                }
            }
        }
    }
}
