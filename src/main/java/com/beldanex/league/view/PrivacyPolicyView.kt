/*
 * Builds a privacy-policy overlay from a layout. The agree and not-use buttons report the user's
 * choice to the delegate and then close the overlay, and part of the message becomes a
 * PrivacyPolicySpan. All wiring happens in init, and onClick handles both buttons through this one
 * listener.
 */
package com.beldanex.league.view

import android.content.Context
import android.text.SpannableString
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.util.AttributeSet
import android.view.View
import android.widget.Button
import android.widget.TextView
import app.ui.widgets.PrivacyPolicySpan
import com.beldanex.league.R
import com.beldanex.league.overlay.BaseOverlayLayout

/**
 * 用户政策视图
 */
internal class PrivacyPolicyView constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : BaseOverlayLayout(context, attrs, defStyleAttr), View.OnClickListener {

    init {
        View.inflate(context, R.layout.view_privacy_policy, this)
        findViewById<Button>(R.id.privacy_policy_agree)!!.setOnClickListener(this)
        findViewById<TextView>(R.id.privacy_policy_not_usee).setOnClickListener(this)

        //修改文本内容，添加样式
        val value = context.getText(R.string.agreement_dialog_message)
        val spannableString = SpannableString(value)
        val length = spannableString.length
        val colorSpan = PrivacyPolicySpan(this)
        // The span covers the 12 characters that end 12 before the end of the text: for a
        // 100-character message, indices 76 to 87. The message must be at least 24 characters
        // long, or the start index is negative and setSpan rejects it.
        spannableString.setSpan(colorSpan, length - 24, length - 12, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        // A highlight colour of 0 is fully transparent, so tapping the span leaves no coloured
        // background.
        findViewById<TextView>(R.id.privacy_policy_note).highlightColor = 0
        // The TextView only passes taps to clickable spans in its text when a LinkMovementMethod
        // is set.
        findViewById<TextView>(R.id.privacy_policy_note).movementMethod = LinkMovementMethod.getInstance()
        findViewById<TextView>(R.id.privacy_policy_note).text = spannableString
    }

    /**
     * Agree reports code 1 and not-use reports code 0 to the delegate before dismissing with the
     * matching label string. A null view or any other id does nothing.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.privacy_policy_agree -> {
                delegate?.onPopClick(1, v!!)
                dismiss(context.resources.getString(R.string.agree))
            }
            R.id.privacy_policy_not_usee -> {
                delegate?.onPopClick(0, v!!)
                dismiss(context.resources.getString(R.string.cancel))
            }
        }
    }
}
