/*
 * Overlay that asks the user to accept an agreement. It inflates its layout, hooks this view as
 * click handler for the agree and decline controls, and turns two stretches of the note text into
 * clickable spans. onClick reports a code to the inherited delegate and then calls the inherited
 * dismiss with a resource string.
 */
package com.beldanex.league.view

import android.content.Context
import android.graphics.Color
import android.text.SpannableString
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.util.AttributeSet
import android.view.View
import android.widget.Button
import android.widget.TextView
import app.ui.widgets.PrivacyPolicySpan
import app.ui.widgets.UserAgreementSpan
import com.beldanex.league.R
import com.beldanex.league.overlay.BaseOverlayLayout

/**
 * No parameter has a default, so JvmOverloads adds no shorter constructors and all three arguments
 * are required.
 */
class UserAgreementView @JvmOverloads constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : BaseOverlayLayout(
        context, attrs, defStyleAttr), View.OnClickListener {
    init {
        View.inflate(context, 2131493211, this)
        findViewById<Button>(R.id.user_argeemen_agree).setOnClickListener(this)
        findViewById<TextView>(R.id.user_argeemen_not_agree).setOnClickListener(this)
        val userAgreemenNote = context.getText(2131755718)
        val spanString = SpannableString(userAgreemenNote)
        // Both spans are measured from the end of the text: the agreement link spans length-46 to
        // length-34 and the privacy link spans length-33 to length-21, 12 characters each with one
        // character between them. For a 60-character text that is 14..26 and 27..39, and the text
        // must be at least 46 characters long.
        spanString.setSpan(UserAgreementSpan(this),
                spanString.length - 46, spanString.length - 34,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        spanString.setSpan(PrivacyPolicySpan(this),
                spanString.length - 33, spanString.length - 21,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        val userAgreemenNoteView = findViewById<TextView>(R.id.user_argeemen_agree_note)
        // A transparent highlight avoids a tap flash, and LinkMovementMethod makes the spans
        // clickable.
        userAgreemenNoteView.highlightColor = Color.TRANSPARENT
        userAgreemenNoteView.movementMethod = LinkMovementMethod.getInstance()
        userAgreemenNoteView.text = spanString
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.user_argeemen_agree -> {
                // Agree reports 1 and decline reports 0. v is non-null inside either branch,
                // because a null v gives a null id that matches neither.
                delegate?.onPopClick(1, v!!)
                dismiss(context.resources.getString(2131755063))
            }
            R.id.user_argeemen_not_agree -> {
                delegate?.onPopClick(0, v!!)
                dismiss(context.resources.getString(2131755477))
            }
        }
    }
}
