package app.ui.widgets

import android.app.Activity
import android.content.Intent
import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.View
import app.net.ApiUrls
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented
import com.beldanex.league.R
import com.beldanex.league.view.UserAgreementView
import com.beldanex.league.web.WebActivity

/**
 * 隐私协议
 */
class PrivacyPolicySpan(private val view: View) : ClickableSpan() {

  @SensorsDataInstrumented
  override fun onClick(widget: View) {
    // The cast throws ClassCastException if the view is not hosted directly in an Activity.
    val context = view.context as Activity  //获取所在的activity对象
    val url = ApiUrls.getSecretUrl()        //隐私协议地址
    val intent = Intent(context, WebActivity::class.java)
        .apply {
          // The receiving screen must read the page address under this same "url" key.
          putExtra("url", url)              //进入webactivity
        }
    context.startActivity(intent)

    // The click is reported only after startActivity returns.
    SensorsDataAutoTrackHelper.trackViewOnClick(widget)
  }

  //更新绘制状态
  override fun updateDrawState(ds: TextPaint) {
    // super sets the link colour and an underline first, and the next two lines override both.
    super.updateDrawState(ds)
    ds.color = view.resources.getColor(R.color.color_998DFF)
    ds.isUnderlineText = false
  }
}
