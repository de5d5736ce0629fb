/*
 * Runs the phone-number entry step of login. A TextWatcher enables the next button only while
 * DateFormatter.isValidPhone accepts the text. Tapping that button records an analytics event,
 * then either opens SMSActivity directly for a fixed set of numbers, or first asks
 * SessionManager.sendSignedVcode and opens it only on a true result. A "dict" extra received by
 * this screen is passed on to SMSActivity, and it also changes the title and shows a hint here.
 */
package com.beldanex.league.login

import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import app.util.DateFormatter
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI
import com.beldanex.league.R
import com.beldanex.league.base.BaseActivity
import com.beldanex.league.session.SessionManager
import kotlinx.android.synthetic.main.activity_phone.*
import org.json.JSONException
import org.json.JSONObject

class PhoneActivity : BaseActivity() , TextWatcher {
    override fun sensorTitle() = "登录二页面"

    override fun onTextChanged(text: CharSequence?, start: Int, before: Int, count: Int) {

    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
    }

    override fun afterTextChanged(s: Editable?) {
        val phoneNumber = s.toString()
        val b = DateFormatter.isValidPhone(phoneNumber)
        phone_next_button.isEnabled = b
        phone_next_button.setBackgroundResource(if(b) R.drawable.login_button_selected else R.drawable.login_button_default)
    }

    /**
     * Carries the number as the "phone" extra, and forwards this activity's "dict" extra only when
     * one was supplied.
     */
    private fun startSmsActivity(phoneNumber: String) {
        val intent = Intent(this, SMSActivity::class.java)
        intent.putExtra("phone", phoneNumber)
        val dict = this.intent.getStringExtra("dict")
        if (dict != null){
            intent.putExtra("dict",dict)
        }
        startActivity(intent)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_phone)
        
        val dict = this.intent.getStringExtra("dict")
        
        phone_edit.addTextChangedListener(this)
        phone_next_button.setOnClickListener {
            try {
                val jsonObject: JSONObject = JSONObject()
                SensorsDataAPI.sharedInstance()
                    .track("input_phone_number", jsonObject)
            } catch (e: JSONException) {
                e.printStackTrace()
            }
            // The button stays disabled until the step below finishes, so repeated taps cannot
            // start several requests or screens; both branches turn it back on.
            phone_next_button.isEnabled = false

            val phoneNumber = phone_edit.text.toString()
            // these numbers skip the server-side phone check
            if(phoneNumber in arrayOf("13000000001", "13000000002", "13000000003", "13000000004")) {
                startSmsActivity(phoneNumber)
                phone_next_button.isEnabled = true
            } else {
                // The callback re-enables the button whatever the result, but moves on to
                // SMSActivity only when checkRet is true; on false the user stays here to retry.
                SessionManager.sendSignedVcode(phoneNumber) { checkRet ->
                    if (checkRet) {
                        startSmsActivity(phoneNumber)
                    }
                    phone_next_button.isEnabled = true
                }
            }
        }
        if (dict != null){
            phone_hint_tv.visibility = View.VISIBLE
            phone_title_tv.setText(R.string.login_two_page_title_dict)
        }
    }

    override fun navigationIcon(): Int {
        return R.mipmap.navi_back_arrow
    }
}
