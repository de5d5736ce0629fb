/*
 * Shows a message input row whose EditText, character counter and send button switch between an
 * enabled look and a disabled look. A TextWatcher recolors the send button on every edit, based on
 * the text length and canSendMessage. updateSendState stores the flag first and then resets
 * gravity, hint, length filter and counter, so the watcher's next run sees the new state. Clicks
 * on the send button are checked for text and permission, then reported to
 * SensorsDataAutoTrackHelper.
 */
package com.beldanex.league.view

import android.content.Context
import android.text.Editable
import android.text.InputFilter
import android.text.SpannableString
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented
import com.beldanex.league.R

class LiveSendMessageView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr), View.OnClickListener {
    /**
     * Read by the text watcher and the click handler; init leaves it true, and after that only
     * updateSendState changes it.
     */
    var canSendMessage: Boolean = false
    /**
     * Text put back into the input when sending is enabled; stored as given and may be null.
     */
    var remainStr: String? = null

    init {
        inflate(context, R.layout.fit_layout_live_share_bottom, this)

        findViewById<EditText>(R.id.edit_text_message).addTextChangedListener(object :TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                // The counter shows the raw length, e.g. 12 for a 12-character message, next to
                // the "/60" label.
                findViewById<TextView>(R.id.text_num).setText(s?.length.toString())
                // A null Editable counts as length 0, so the button gets the active drawable only
                // when there is at least one character and canSendMessage is true.
                if (s?.length ?:0 > 0 && canSendMessage) findViewById<TextView>(R.id.text_view_send).background = resources.getDrawable(R.drawable.shape_live_text, null)
                else findViewById<TextView>(R.id.text_view_send).background = resources.getDrawable(R.drawable.shape_live_text_de, null)
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

        })
        findViewById<TextView>(R.id.text_view_send)?.setOnClickListener(this)
        // Set after the watcher is registered; init changes no text, so the button keeps the
        // layout's background until the first edit or updateSendState call.
        canSendMessage = true
    }

    fun updateSendState(state: Boolean, remain: String?) {
        // Assigned before any view change because setText below fires afterTextChanged, which
        // reads canSendMessage.
        this.canSendMessage = state
        this.remainStr = remain
        if (canSendMessage) {
            findViewById<TextView>(R.id.text_view_send).background = resources.getDrawable(R.drawable.shape_live_text, null)
            findViewById<EditText>(R.id.edit_text_message).apply {
                this.gravity = Gravity.START
                this.hint = resources.getString(R.string.live_send_meg_hint)
                // Caps input at 60 characters to match the "/60" label; it is set before setText,
                // so restored text passes through the same filter.
                this.filters = arrayOf(InputFilter.LengthFilter(60))
            }
            findViewById<TextView>(R.id.text_num).visibility = View.VISIBLE
            findViewById<TextView>(R.id.text_60).text = "/60"
            findViewById<EditText>(R.id.edit_text_message).apply {
                requestFocus()
                isCursorVisible = true
                // Fires the watcher, which refreshes the counter and the button background for the
                // restored text.
                setText(remainStr)
            }

        } else {
            findViewById<TextView>(R.id.text_view_send).background = resources.getDrawable(R.drawable.shape_live_text_de, null)
            findViewById<EditText>(R.id.edit_text_message).apply {
                this.gravity = Gravity.CENTER
                this.hint = SpannableString(resources.getString(R.string.live_send_meg_send_hint))
                // A zero-length filter blocks any further typing but leaves existing text in
                // place; the counter is hidden rather than cleared.
                this.filters = arrayOf(InputFilter.LengthFilter(0))
            }
            findViewById<TextView>(R.id.text_num).visibility = View.GONE
            findViewById<TextView>(R.id.text_60).text = "60"
            findViewById<EditText>(R.id.edit_text_message).apply {
                isCursorVisible = false
            }
        }
    }

    @SensorsDataInstrumented
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.text_view_send -> {
                // Sending needs non-empty text and canSendMessage true; text made only of spaces
                // still counts as non-empty.
                if (findViewById<EditText>(R.id.edit_text_message).text.toString().isNotEmpty()) {
                    if (canSendMessage) {

                    }
                }
            }
        }
        // Runs on every click, whether or not the checks above pass.
        SensorsDataAutoTrackHelper.trackViewOnClick(v)
    }


    interface SendListener {

    }

    fun setSendListener(listener: SendListener) {
    }
}
