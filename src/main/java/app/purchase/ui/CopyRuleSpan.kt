/*
 * Copies a course package's rule text to the clipboard when the span's text is tapped, and draws
 * that text in a fixed link color without an underline.
 */
package app.purchase.ui

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.View
import app.util.ToastHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented
import com.beldanex.league.R
import com.beldanex.league.purchase.model.CoursePackage
import com.beldanex.league.purchase.view.PurchaseCourseRuleView

class CopyRuleSpan(private val ruleView: PurchaseCourseRuleView, val context: Context, private val coursePackage: CoursePackage) : ClickableSpan() {
    @SensorsDataInstrumented
    override fun onClick(view: View) {
        // The toast is shown before the copy, so it appears even if the clipboard write fails; the
        // text then copied is coursePackage.ruleCopyWord under the label "rule".
        ToastHelper.showToast( "复制成功 去微信添加", false)
        val clipData = ClipData.newPlainText("rule", coursePackage.ruleCopyWord)
        (context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager).setPrimaryClip(clipData)
        SensorsDataAutoTrackHelper.trackViewOnClick(view)
    }

    /**
     * The color comes from ruleView's resources rather than the context field; clearing
     * isUnderlineText after the super call removes the underline ClickableSpan adds by default.
     */
    override fun updateDrawState(textPaint: TextPaint) {
        super.updateDrawState(textPaint)
        textPaint.color = ruleView.resources.getColor(R.color.color_226ce2)
        textPaint.isUnderlineText = false
    }
}
