/*
 * Clickable text span on the custom-replay screen. A tap checks the current time with
 * CustomReplayActivity.isTooEarlyFor; when it is too early, the span shows the custom-replay
 * overlay, and otherwise it requests the appointment at once. The span draws its text in
 * color_E4DFF7 with no underline.
 */
package app.me.callback

import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.View
import com.beldanex.league.R
import com.beldanex.league.me.activity.CustomReplayActivity
import com.beldanex.league.overlay.OverlayView
import java.util.Date

class ReplayLinkSpan(private val activity: CustomReplayActivity) : ClickableSpan() {
    override fun onClick(widget: View) {
        val now = Date()
        if (CustomReplayActivity.isTooEarlyFor(activity, now)) {
            OverlayView.showCustomReplay(
                activity,
                "定制重播页面",
                "立即定制提示",
            )
        } else {
            activity.requestAppointmentNow()
        }
    }

    override fun updateDrawState(ds: TextPaint) {
        super.updateDrawState(ds)
        ds.color = activity.resources.getColor(R.color.color_E4DFF7)
        ds.isUnderlineText = false
    }
}
