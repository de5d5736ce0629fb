/*
 * Holds a card with two buttons: one asks MainActivity to reload the home courses, the other opens
 * the exclusive replay screen. bindData wires both buttons to this holder's onClick and keeps the
 * data as an int flag. That flag goes to the replay screen as "isNew". Users who are not logged in
 * go to the pre-login screen instead.
 */
package app.course.holder

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.TextView
import app.base.ui.BaseViewHolder
import app.common2.AppConfig
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI
import com.beldanex.league.R
import com.beldanex.league.login.PreLoginActivity
import com.beldanex.league.main.ExclusiveReplayActivity
import com.beldanex.league.main.MainActivity
import com.beldanex.league.session.SessionManager
import org.json.JSONObject

class ExclusiveReplayHolder(itemView: View) : BaseViewHolder(itemView),
    View.OnClickListener {

    val goButton: TextView = itemView.findViewById<TextView>(R.id.tvNowBook)
    val replayButton: TextView = itemView.findViewById<TextView>(R.id.tvReplay)

    /**
     * Set on each bind; 0 when the bound data is not an Int.
     */
    var newFlag = 0

    fun bindData(data: Any?) {
        // Removes goButton from automatic click tracking, so its clicks are only reported by the
        // explicit trackViewAppClick calls below with a fixed element content.
        SensorsDataAPI.sharedInstance().ignoreView(goButton)
        goButton.setOnClickListener(this)
        replayButton.setOnClickListener(this)
        newFlag = data as? Int ?: 0
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            // 前往约课
            R.id.tvNowBook -> {

                AppConfig.ApiConfig.onGoBookClick();
                val jsonObject = JSONObject();
                jsonObject.put("\$element_content", "Go去约课");
                SensorsDataAPI.sharedInstance().trackViewAppClick(goButton, jsonObject);
                // Refreshing home courses requires a MainActivity context; in any other host only
                // the tracking calls run.
                if (itemView.context is MainActivity) {

                    val jsonObject1 = JSONObject();
                    jsonObject1.put("\$element_content", "Go去约课");
                    SensorsDataAPI.sharedInstance().trackViewAppClick(goButton, jsonObject1)
                    (itemView.context as MainActivity).refreshHomeCourses()
                }
            }

            R.id.tvReplay -> {
                if (SessionManager.manager.isLoggedIn()) {
                    itemView.context.apply {
                        val intent = Intent(this, ExclusiveReplayActivity::class.java)
                        intent.putExtra("isNew", newFlag)
                        startActivity(intent)
                    }
                } else {
                    // The context must be an Activity, or this cast throws.
                    val activity = itemView.context as Activity
                    activity.startActivity(Intent(activity, PreLoginActivity::class.java))
                }
            }
        }
    }
}
