/*
 * Collects an SMS verification code for the phone number passed in the launch intent, echoing the
 * text typed into sms_edit into a row of six PhoneLetterView boxes built at runtime. Text changes
 * redraw the boxes and enable the submit button once six characters are present. Submitting calls
 * SessionManager.login with either the phone and code, or a WeChat-style key and JSON payload when
 * a "dict" extra was supplied. One shared Timer runs at most one SmsCountdownTask for the resend
 * control, and onDestroy cancels that timer.
 */
package com.beldanex.league.login

import android.content.Context
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.LinearLayout
import app.sms.SmsCountdownTask
import app.sms.SmsUpdateRunnable
import app.util.DeviceInfo
import app.util.ToastHelper.postDelayed
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.beldanex.league.R
import com.beldanex.league.base.BaseActivity
import com.beldanex.league.base.FitApplication
import com.beldanex.league.login.view.PhoneLetterView
import com.beldanex.league.session.SessionManager
import kotlinx.android.synthetic.main.activity_s_m_s.*
import java.util.Timer
import java.util.TimerTask

class SMSActivity : BaseActivity(), View.OnClickListener {

    var phone: String? = null
    /**
     * Null when the "dict" extra does not parse to a JSON object; onClick uses this to choose the
     * login branch.
     */
    var dictParm : JSONObject? = null
    /**
     * Created lazily, reused by every startCountdown, and cancelled in onDestroy; only the task is
     * replaced.
     */
    var timer: Timer? = null
    var task: TimerTask? = null

    /**
     * Sets the box count, the enable threshold and the truncation length on submit.
     */
    val textLength = 6
    /**
     * Reset to 60 by each startCountdown and formatted into the resend text by updateResendText.
     */
    var count = 60

    override fun sensorTitle(): String = "登录三页面"
    override fun navigationIcon(): Int = R.mipmap.ic_back

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        phone = intent.getStringExtra("phone")
        dictParm = JSON.parse(intent.getStringExtra("dict")) as? JSONObject
        setContentView(R.layout.activity_s_m_s)

        sms_hint_tv.text = phone

        sms_button.setOnClickListener(this)
        sms_input_layout.setOnClickListener(this)

        sms_edit.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                var text = s.toString()

                val nowCount = text.length
                // True only for six or more characters, so five characters leave the button gray
                // and disabled.
                val enable = nowCount > textLength - 1
                sms_button.isEnabled = enable
                sms_button.setBackgroundResource(if (enable) R.drawable.bg_button_main else R.drawable.bg_button_gray)

                // For text "123", boxes 0–2 show the digits, box 3 gets resetLetter() and boxes
                // 4–5 are cleared.
                for (i in 0 until textLength) {
                    // Relies on the six boxes added in onCreate being the layout's only children,
                    // at indices 0–5.
                    val view = sms_input_layout.getChildAt(i) as PhoneLetterView
                    if (i < text.length) {
                        view.setLetterValue(text[i].toString())
                    } else if (i == text.length){
                        view.resetLetter()
                    } else {
                        view.setLetterValue("")
                    }
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }
        })

        // Converts dp to pixels with rounding; at density 3.0, 40 * 3 + 0.5 = 120.5 truncates to
        // 120.
        val itemWidth = (40 * FitApplication.c.resources.displayMetrics.density + 0.5f).toInt()
        val itemHeight = (50 * FitApplication.c.resources.displayMetrics.density + 0.5f).toInt()
        val itemMargin = (12 * FitApplication.c.resources.displayMetrics.density + 0.5f).toInt()

        for (i in 0 until textLength) {
            val phoneLetterView = PhoneLetterView(applicationContext, null, 0)
            val top = LinearLayout.LayoutParams(itemWidth, itemHeight)
            // The first box has no left margin, so the row is 6 × itemWidth + 5 × itemMargin wide.
            top.leftMargin = if (i > 0) itemMargin else 0
            sms_input_layout.addView(phoneLetterView, top)

            if (i == 0) {
                phoneLetterView.resetLetter()
            }
        }

        val updateRunnable = SmsUpdateRunnable(this)
        postDelayed(updateRunnable, 500)

        focusInput()

        // side margins so the button is as wide as the row of letter boxes
        val screenWidth = DeviceInfo.screenWidth
        // With a 1080 px screen at density 3.0: (1080 − 720 − 180) / 2 = 90 px on each side.
        val margin = (screenWidth - textLength * itemWidth - (textLength - 1) * itemMargin) / 2
        (sms_button.layoutParams as ViewGroup.MarginLayoutParams).apply {
                this.leftMargin = margin
                this.rightMargin = margin
        }

        startCountdown()
    }

    override fun onDestroy() {
        super.onDestroy()
        timer?.cancel()
        timer = null
    }

    override fun onClick(v: View?) {
        when(v) {
            sms_button -> {
                var text = sms_edit.editableText.toString()
                // Codes longer than six characters are cut to the first six before sending.
                if (text.length > textLength) {
                    text = text.substring(0, textLength)
                }
                // Stays disabled until the login callback runs, which blocks repeat submissions.
                sms_button.isEnabled = false
                val params = dictParm
                if (params != null) {
                    // A missing or non-Int value falls back to 0, and the string fields fall back
                    // to "".
                    val sex = params["sex"] as? Int ?: 0
                    val nickname = params["nickname"] as? String ?: ""
                    val imageurl = params["headimgurl"] as? String ?: ""
                    val unionid = params["unionid"] as? String ?: ""
                    val wechatDict = mapOf(
                            "phone" to phone!!,
                            "sex" to sex,
                            "head_img_url" to imageurl,
                            "name" to nickname,
                            "vcode" to text
                    )
                    // The login key is the unionid joined with "&wechat", and the profile plus
                    // code go as one JSON string.
                    SessionManager.login("$unionid&wechat", JSON.toJSONString(wechatDict)) {
                        sms_button.isEnabled = true
                    }
                } else {
                    SessionManager.login(phone!!, text) {
                        sms_button.isEnabled = true
                    }
                }
            }
            // Marks the box for the last typed character, clamped to 0..5: length 0 → box 0, 4 →
            // box 3, 8 → box 5.
            sms_input_layout -> {
                focusInput()
                val text = sms_edit.editableText.toString()
                val textCount = text.length
                if (textCount == 0) {
                    val view = sms_input_layout.getChildAt(0) as PhoneLetterView
                    view.resetLetter()
                } else if (textCount <= textLength) {
                    val view = sms_input_layout.getChildAt(textCount - 1) as PhoneLetterView
                    view.resetLetter()
                } else {
                    val view = sms_input_layout.getChildAt(textLength - 1) as PhoneLetterView
                    view.resetLetter()
                }
            }
            else -> {
                // Any other view is treated as the resend control; it stays disabled until a
                // failed send re-enables it, while a successful send restarts the countdown.
                sms_resend_tv.isEnabled = false
                SessionManager.sendSignedVcode(phone!!) {
                    if (it) {
                        startCountdown()
                    } else {
                        sms_resend_tv.isEnabled = true
                    }
                }
            }
        }
    }

    fun focusInput() {
        sms_edit.isFocusable = true
        sms_edit.isFocusableInTouchMode = true
        sms_edit.requestFocus()
        val inputMethodManager = (applicationContext.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager)
        inputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS)
    }

    /**
     * Cancels only the current task and leaves the timer usable for the next schedule.
     */
    fun cancelTimerTask() {
        if (task != null) {
            task!!.cancel()
            task = null
        }
    }

    /**
     * Resets the count, grays the resend text and removes its listener, then cancels any earlier
     * task so only one countdown ticks. The new task runs at once and then every 1000 ms; this
     * must follow setContentView because it touches sms_resend_tv.
     */
    fun startCountdown() {
        count = 60
        sms_resend_tv.setTextColor(resources.getColor(R.color.gray_text))
        sms_resend_tv.setOnClickListener(null)
        if (timer == null) {
            timer = Timer()
        }
        cancelTimerTask()
        task = SmsCountdownTask(this)
        timer!!.schedule(task, 0, 1000)
    }

    fun updateResendText() {
        sms_resend_tv.text = getString(R.string.sms_timer_text_count, count)
    }
}
