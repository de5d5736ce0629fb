/*
 * Shows a message input screen and hands the typed text back to the caller as the activity result.
 * createIntent puts the canSendMessage flag and remain_str into the launching intent; onCreate
 * reads both, focuses the EditText, requests the soft keyboard and passes them to
 * LiveSendMessageView. Tapping the send text returns the text under send_message, while tapping
 * the full-screen root returns it under store_message; both set a result only when canSendMessage
 * is true, and both finish. The keyboard observer created in onCreate is removed in onDestroy.
 */
package com.beldanex.league.live.ui

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.TextView
import app.util.SoftKeyboardObserver
import com.beldanex.league.R
import com.beldanex.league.utils.FullScreenRelativeLayout
import com.beldanex.league.view.LiveSendMessageView

class LeavingMessageActivity : Activity(){
    private var keyboardHelper :SoftKeyboardObserver?= null
    var canSendMessage = true
    override fun onCreate(savedInstanceState: Bundle?) {
        // On Lollipop and later, the layout is kept stable and both system bars are made
        // transparent before super.onCreate and setContentView run.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            val decorView = window.decorView
            val option = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
            decorView.systemUiVisibility = option
            window.navigationBarColor = Color.TRANSPARENT
            window.statusBarColor = Color.TRANSPARENT
        }

        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_leaving_message)

        // Defaults to true when the extra is missing, so a launch without it allows sending.
        canSendMessage = intent.getBooleanExtra("canSendMessage", true)
        val editText = findViewById<EditText>(R.id.edit_text_message)
        editText.requestFocus()
        val inputMgr: InputMethodManager = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        inputMgr.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT)
        findViewById<EditText>(R.id.edit_text_message).requestFocus()
        findViewById<LiveSendMessageView>(R.id.live_send_message_view).updateSendState(canSendMessage, intent?.getStringExtra("remain_str"))

        // The anonymous listener overrides onHeightChanged with an empty body, so keyboard height
        // reports cause no action in this activity.
        keyboardHelper = SoftKeyboardObserver.create(this, object : KeyboardChangeListener(this) {
            override fun onHeightChanged(height: Int) {

            }
        })
        findViewById<TextView>(R.id.text_view_send)?.setOnClickListener {
            if (canSendMessage) {
                val data = Intent()
                val editText = findViewById<EditText>(R.id.edit_text_message)
                data.putExtra("send_message", editText.text.toString())
                setResult(Activity.RESULT_OK, data)
            }
            // The keyboard is hidden and the activity finished even when sending is not allowed,
            // in which case no result is set.
            val inputMethodManager = getSystemService(Activity.INPUT_METHOD_SERVICE) as? InputMethodManager
            inputMethodManager?.hideSoftInputFromWindow(window.decorView.windowToken, 0)
            finish()
        }
        findViewById<FullScreenRelativeLayout>(R.id.full_screen_root)?.setOnClickListener {
            // Hides the send bar before finishing; setResultWithMessage stores the draft under
            // store_message instead of sending it.
            findViewById<LiveSendMessageView>(R.id.live_send_message_view).visibility = View.GONE
            setResultWithMessage(this)
            finish()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        keyboardHelper?.remove()
    }

    /**
     * The keyboard observer reports a shown keyboard here and finishes the activity when it hides.
     */
    open class KeyboardChangeListener(val activity: LeavingMessageActivity) : SoftKeyboardObserver.OnSoftKeyBoardChangeListener {
        open fun onHeightChanged(height: Int) {}

        /**
         * Forwards the reported height to onHeightChanged, which subclasses override.
         */
        fun onKeyboardShown(height: Int) = onHeightChanged(height)
    }

    companion object {
        fun createIntent(context: Context, canSendMessage: Boolean, remainStr:String): Intent {
            val intent = Intent(context, LeavingMessageActivity::class.java)
            intent.putExtra("canSendMessage", canSendMessage)
            intent.putExtra("remain_str", remainStr)
            return intent
        }

        fun setResultWithMessage(activity: LeavingMessageActivity) {
            if (activity.canSendMessage) {
                val data = Intent()
                val editText = activity.findViewById<EditText>(R.id.edit_text_message)
                data.putExtra("store_message", editText.text.toString())
                activity.setResult(Activity.RESULT_OK, data)
            }
        }
    }
}
