/*
 * Lets the user enter a redemption code, send it to the order exchange endpoint, and then see
 * either a success dialog or an inline error tip. onCreate hands the input, submit and clear views
 * to helper listeners that each receive this activity. The text watcher gets both buttons along
 * with the input. requestRedemption takes a code string and handles the reply. On success it hides
 * the tip, broadcasts a user-update notice and shows a result dialog whose dismissal opens courses
 * and finishes this screen. On failure it fills the tip according to the response code.
 */
package com.beldanex.league.redemptioncode

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.method.LinkMovementMethod
import android.text.style.ForegroundColorSpan
import android.text.style.UnderlineSpan
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import app.common2.AppConfig
import app.device.DeviceReporter
import app.net.ApiClient
import app.net.ApiClient.HttpMethod
import app.redemption.ClearTextClickListener
import app.redemption.DismissRunnable
import app.redemption.OpenHistoryClickListener
import app.redemption.RedemptionCodeWatcher
import app.redemption.SubmitClickListener
import app.redemption.WechatCopySpan
import app.redemption.dialog.RedemptionResultDialog
import app.util.CourseNavigator
import com.alibaba.fastjson.JSONObject
import com.beldanex.league.R
import com.beldanex.league.base.BaseActivity
import com.beldanex.league.base.FitApplication
import com.beldanex.league.main.MainActivity
import com.beldanex.league.overlay.OverlayView

class CheckRedemptionCodeActivity : BaseActivity() {
    /**
     * Assigned in onCreate and rewritten by every failed reply in requestRedemption, so
     * requestRedemption must not run before onCreate has set it, or the lateinit access throws.
     */
    lateinit var tipView: TextView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        title = resources.getString(R.string.exchange_title)
        setContentView(R.layout.activity_check_redemption_code)
        val codeInput = findViewById<EditText>(R.id.code_input)
        val submitButton = findViewById<Button>(R.id.submit_button)
        val clearButton = findViewById<ImageView>(R.id.clear_button)

        // Each helper is given this activity plus the views it works with. The watcher receives
        // both buttons and the input, so their state can be updated as the text changes.
        submitButton.setOnClickListener(SubmitClickListener(this, codeInput))
        clearButton.setOnClickListener(ClearTextClickListener(this, codeInput))
        codeInput.addTextChangedListener(RedemptionCodeWatcher(this, submitButton, clearButton, codeInput))

        tipView = findViewById(R.id.tip)
        // Set once here so that clickable spans placed into the tip later, such as the one added
        // for error code 112, can receive taps instead of only being drawn.
        tipView.movementMethod = LinkMovementMethod.getInstance()
        val infoSpan = SpannableString(resources.getString(R.string.view_history))
        // The underline runs from index 0 to the full length of the history label. The tap is
        // handled by the listener on the whole view, not by a span.
        infoSpan.setSpan(UnderlineSpan(), 0, resources.getString(R.string.view_history).length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        val infoView = findViewById<TextView>(R.id.info)
        infoView.text = infoSpan
        infoView.setOnClickListener(OpenHistoryClickListener(this))
    }

    override fun onResume() {
        super.onResume()
    }

    /**
     * Sends the code as the exc_id field of a POST. A zero response code counts as success, and
     * any other code shows the tip with text chosen by that code.
     */
    fun requestRedemption(exchangeCode: String) {
        val params = mutableMapOf<String, String>()
        params["exc_id"] = exchangeCode
        ApiClient.request(HttpMethod.POST, "/api/order/craete_exchange", params, true) { code, result, message ->
            AppConfig.isDebugMode() // debug logging check
            if (code == 0) {
                tipView.visibility = View.INVISIBLE
                // 兑换成功
                val days = if (result is JSONObject) {
                    result.getInteger("days")
                } else 0

                // send broadcast
                val vipChangedData = Bundle().apply {
                    putBoolean("vip_changed", true)
                }
                val application = FitApplication.application
                val intent = Intent("need_user_update")
                // setPackage limits this implicit broadcast to receivers in this app's own
                // package. The broadcast carries vip_changed = true under the need_user_update
                // action.
                intent.setPackage(application.packageName)
                intent.putExtras(vipChangedData)
                application.sendBroadcast(intent)

                val resultDialog = RedemptionResultDialog(this)
                resultDialog.days = days
                // Dismissal opens the course screen, switches MainActivity to its first tab if it
                // is on top, and then finishes this activity so it is not left behind in the back
                // stack.
                resultDialog.onDismiss = Runnable {
                    CourseNavigator.openCourses(this)
                    // 开启主页
                    val top = DeviceReporter.currentActivity?.get()
                    if (top is MainActivity) {
                        top.setCurrentTab(0)
                    }
                    finish()
                }
                resultDialog.onClose = DismissRunnable(this, resultDialog)
                resultDialog.show()

                // 打点：兑换码成功
                OverlayView.logPopupExposure("福利兑换页", "兑换成功")
            } else {
                // The tip is made visible before its text is chosen, so a message from an earlier
                // attempt is replaced by the new one.
                tipView.visibility = View.VISIBLE

                when (code) {
                    112 -> {
                        val spanText = SpannableString(resources.getString(R.string.redemption_error_tip2))
                        // startIndex is where the wechat string sits inside tip2. The colour,
                        // underline and WechatCopySpan all cover exactly that word, for example
                        // start 10 and length 6 covers 10 until 16. If the word is not found the
                        // index is -1 and the tip is shown unstyled.
                        val startIndex = resources.getString(R.string.redemption_error_tip2).indexOf(resources.getString(R.string.wechat))
                        if (startIndex > 0) {
                            spanText.setSpan(ForegroundColorSpan(Color.parseColor("#3098B5")), startIndex, startIndex + resources.getString(R.string.wechat).length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                            spanText.setSpan(UnderlineSpan(), startIndex, startIndex + resources.getString(R.string.wechat).length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                            spanText.setSpan(WechatCopySpan(this), startIndex, startIndex + resources.getString(R.string.wechat).length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                        }
                        tipView.text = spanText
                    }
                    in 40010..40016 -> {
                        // Codes 40010 through 40016 inclusive show the server's own message text.
                        // Every other nonzero code gets the generic redemption_error_tip.
                        tipView.text = message
                    }
                    else -> {
                        tipView.text = getString(R.string.redemption_error_tip)
                    }
                }
            }
        }
    }
}
