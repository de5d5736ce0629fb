/*
 * A clickable text span that forwards the click to the menu listener's help handler and reports it
 * for analytics. It is drawn in the set colour with no underline.
 */
package app.ui.widgets

import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.View
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented
import com.beldanex.league.R
import com.beldanex.league.view.ThrowingScreenDeviceView

/**
 * 投屏帮助
 */
class NoDeviceSecondLinkSpan(private val view: ThrowingScreenDeviceView) : ClickableSpan() {

  @SensorsDataInstrumented
  override fun onClick(widget: View) {
    view.menuClickListener?.onHelpClick()
    // The click is reported even when no menu listener is set.
    SensorsDataAutoTrackHelper.trackViewOnClick(widget)
  }

  override fun updateDrawState(ds: TextPaint) {
    super.updateDrawState(ds)
    ds.color = view.resources.getColor(R.color.color_998DFF)
    ds.isUnderlineText = false
  }
}
