/*
 * Shows a comment editor prefilled from the launching intent, opens the soft keyboard, and hands
 * the typed text back to the caller. The caller builds the intent with createIntent, and onCreate
 * copies its text into the input. A tap on the root layout or the keyboard closing both store the
 * current text as the result through setResultWithText, then finish. A text watcher caps the input
 * at 40 characters.
 */
package com.beldanex.league.main

import app.league.core.util.KeyboardHelper
import app.util.ToastHelper as MainHandler
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.view.View
import android.view.Window
import android.view.inputmethod.InputMethodManager
import com.beldanex.league.R
import kotlinx.android.synthetic.main.activity_comment.*

class CommentActivity : Activity() {
    companion object IntentBuilder {
        fun createIntent(
            context: Activity,
            msg: String
        ): Intent {
            val intent =
                Intent(context, CommentActivity::class.java)
            // onCreate reads this "msg" extra back into the input field.
            intent.putExtra("msg", msg)
            return intent
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        val window: Window = this.getWindow()


        // These window changes run before super.onCreate and setContentView. On API 21 and later
        // they make the status and navigation bars transparent and request stable layout insets.
        val sdk = Build.VERSION.SDK_INT
        if (sdk >= Build.VERSION_CODES.LOLLIPOP) {
            window.decorView.systemUiVisibility =
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE
            window.setNavigationBarColor(Color.TRANSPARENT)
            window.statusBarColor = Color.TRANSPARENT;
        }

        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_comment)
        edit_text_comment_input.setText(intent?.getStringExtra("msg"))
        relative_layout_root.setOnClickListener { _ ->
            hideKeyboard(this@CommentActivity)
            setResultWithText()
            finish()
        }

        // Closing the keyboard ends the comment just as a root tap does: the current text becomes
        // the result and the activity finishes.
        KeyboardHelper.instance.addKeyboardListener(this, object : KeyboardHelper.KeyboardListener {
            override fun onKeyboardHidden(height: Int) {
                setResultWithText()
                finish()

            }

            override fun onKeyboardShown(height: Int) {

            }
        })

        // show keyboard
        edit_text_comment_input.requestFocus()
        val inputMgr = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        inputMgr.showSoftInput(edit_text_comment_input, InputMethodManager.SHOW_IMPLICIT)
        edit_text_comment_input.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                // The toast already appears at exactly 40 characters, because the check is length
                // > 39.
                if (s.toString().length > 39) {
                    MainHandler.toaster.show("最多输入40字符", true)
                }
                // Text past the 40th character is cut. Pasting 45 characters runs delete(40, 45)
                // and leaves 40; at exactly 40 the range is empty and nothing changes.
                if (s != null && s.toString().length > 39) {
                    s.delete(40, s.length)
                    Log.d("TTREGHNM", "dsa")
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                if (s.toString().length > 39) {
                    MainHandler.toaster.show("最多输入40字符", true)
                }
            }

        })

    }

    // The result is RESULT_OK with the whole input under "send_message", even when the input is
    // empty.
    private fun setResultWithText() {
        val intent = Intent()

        intent.putExtra("send_message", edit_text_comment_input.text.toString())
        setResult(Activity.RESULT_OK, intent)
    }

    private fun hideKeyboard(activity: CommentActivity) {
        val imm = activity.getSystemService(Context.INPUT_METHOD_SERVICE)
        (imm as? InputMethodManager)?.hideSoftInputFromWindow(activity.window.decorView.windowToken, 0)
    }
}
