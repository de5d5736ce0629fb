/*
 * Handles the single action button on the personal-information pages. Its current label, set by
 * CompleteInfoPageListener, decides what a click does: it either finishes or moves on. On finish
 * it adds the nickname to the activity's params, then updates the user if any params were
 * collected or opens the course and finishes otherwise. Before advancing from step 2 it copies the
 * height and weight into params. Every click is reported to the analytics helper.
 */
package app.league.listeners

import android.view.View
import android.widget.Button
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented
import com.beldanex.league.R
import com.beldanex.league.main.CompletePersonalInformationActivity
import com.beldanex.league.main.view.ContentViewPager as NoScrollViewPager

class CompleteInfoClickListener(private val activity: CompletePersonalInformationActivity) :
    View.OnClickListener {

    @SensorsDataInstrumented
    override fun onClick(v: View?) {
        val btn = activity.findViewById<Button>(R.id.complete_info_btn)
        val btnStr = "\u5b8c \u6210"
        // This label is the one the page listener sets only for pages beyond position 3.
        if (btn.text == btnStr) {
            val name = activity.nickFragment.getNickText()
            if (!name.isNullOrEmpty()) activity.params["name"] = activity.nickFragment.getNickText()
            // The params may already hold entries such as head_img_url from HeadImageCallback, so
            // an empty nickname can still lead to updateUser.
            if (activity.params.size > 0) activity.updateUser() else activity.openCourseAndFinish()
        } else {
            // currentStep is kept in step with the selected page by CompleteInfoPageListener.
            if (activity.currentStep == 2) {
                val height = activity.bodyHeightFragment.bodyHeight
                // Empty or null height and weight values are skipped, so params only gets the
                // entries that were filled in.
                if (!height.isNullOrEmpty()) activity.params["height"] =
                    activity.bodyHeightFragment.bodyHeight
                val weight = activity.bodyHeightFragment.bodyWeight
                if (!weight.isNullOrEmpty()) activity.params["weight"] =
                    activity.bodyHeightFragment.bodyWeight
            }
            activity.goToPage(activity.findViewById<NoScrollViewPager>(R.id.complete_view_pager).currentItem + 1)
        }
        // Called after either branch, so every click is tracked.
        SensorsDataAutoTrackHelper.trackViewOnClick(v)
    }
}
