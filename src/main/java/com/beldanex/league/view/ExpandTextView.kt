package com.beldanex.league.view

import android.content.Context
import android.graphics.Color
import android.text.Layout
import android.text.SpannableString
import android.text.Spanned
import android.text.StaticLayout
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.util.AttributeSet
import android.util.Log
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import app.league.listeners.CoachExpandCallback
import app.log.AppTextUtil
import app.ui.widgets.CoachExpandListener
import com.beldanex.league.base.FitApplication

/**
 * Text view that shows at most maxLineCount lines with a tappable expand label, or the full text
 * with an optional collapse label, deciding which during measurement.
 */
class ExpandTextView : AppCompatTextView {
    constructor(context: Context) : super(context) {
        initMovement()
    }

    constructor(context: Context, attributeSet: AttributeSet) : super(context, attributeSet) {
        initMovement()
    }

    constructor(context: Context, attributeSet: AttributeSet, i: Int) : super(context, attributeSet, i) {
        initMovement()
    }

    private fun initMovement() {
        // Without LinkMovementMethod the ClickableSpan labels would not receive taps.
        setMovementMethod(LinkMovementMethod.getInstance())
    }

    // Customize this value to set the maximum number of lines to display initially
    var maxLineCount = 3
    // Customize this text to be displayed when the text is partially displayed
    var ellipsizeText = "..."

    // Variable to track if the text is currently expanded
    var expandState = false

    var mText: String? = ""

    var mCallback: CoachExpandListener? = null

    // Public method to set the text, current state, and callback listener
    public fun setContent(text: String, currentState: Boolean, listener: CoachExpandListener) {
        // Only stores the text and state; whether it gets truncated is worked out in onMeasure.
        this.mText = text
        this.expandState = currentState
        this.mCallback = listener
        super.setText(text)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)

        // Without text, keep the measured size
        if (mText == null || mText!!.length == 0) {
            setMeasuredDimension(getMeasuredWidth(), getMeasuredHeight())
            return
        }

        // Calculate the width available for text (subtracting padding)
        val availableTextWidth = getMeasuredWidth() - getPaddingLeft() - getPaddingRight()

        // Create a StaticLayout to measure text properties
        val staticLayout = StaticLayout(
            mText, getPaint(), availableTextWidth,
            Layout.Alignment.ALIGN_CENTER, 1.0f, (AppTextUtil.getAppDisplayMetrics(FitApplication.instance, "c", "c.resources").density * 10.0f + 0.5f).toInt().toFloat(), true
        )

        // Get the number of lines in the text
        var lineCount = staticLayout.getLineCount()

        // Lines are counted at the padded width with 10dp extra spacing; only text longer than
        // maxLineCount lines gets a label.
        if (lineCount > maxLineCount) {
            if (expandState) {
                // If expanded, show the complete text
                if (!collapseEnable) setTextIfChanged(mText!!)
                // Append collapse option if enabled
                if (collapseEnable) {
                    // The label is appended straight after the full text, so its span covers
                    // exactly the last collapseText.length characters, e.g. [len - 2, len) for
                    // "收起".
                    val expandedText = "$mText$collapseText"
                    val spannableString = SpannableString(expandedText)
                    spannableString.setSpan(object : ClickableSpan() {
                        override fun onClick(view: View?) {
                            // The listener is cast to CoachExpandCallback; any other
                            // CoachExpandListener throws ClassCastException on tap.
                            if (mCallback != null) {
                                mCallback?.let {
                                    (it as CoachExpandCallback).onToggle()
                                }
                            }
                        }

                        override fun updateDrawState(textPaint: TextPaint) {
                            // Keeps the clickable label without the default link underline.
                            textPaint.setUnderlineText(false)
                        }
                    }, expandedText.length - collapseText.length, expandedText.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)

                    // Customize color of the collapse option
                    spannableString.setSpan(
                        ForegroundColorSpan(collapseTextColor),
                        expandedText.length - collapseText.length, expandedText.length,
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                    )

                    setTextIfChanged(spannableString)
                }
                if (mCallback != null) {
                    mCallback?.let {
                        (it as CoachExpandCallback).onExpand()
                    }
                }
            } else {
                // Collapse the text within the desired number of lines
                val ellipsizeWidth = getPaint().measureText(ellipsizeText + expandText)
                // Despite the name, this ends up as the offset within the last visible line where
                // text is cut.
                var charactersToDelete = 0
                // Safe to index because lineCount already exceeds maxLineCount; requires
                // maxLineCount of at least 1.
                val lastLineIndex = maxLineCount - 1
                val lastLineStartIndex = staticLayout.getLineStart(lastLineIndex)
                val lastLineEndIndex = staticLayout.getLineEnd(lastLineIndex)
                val lastLineText = mText!!.substring(lastLineStartIndex, lastLineEndIndex)
                // Scans from the end for the shortest tail at least as wide as "..." plus the
                // label. With a 60px label and 20px characters it cuts three characters; if no
                // tail is wide enough the offset stays 0 and the whole last line is dropped.
                for (i in lastLineText.length - 1 downTo 0) {
                    val subString = lastLineText.substring(i, lastLineText.length)
                    if (getPaint().measureText(subString) >= ellipsizeWidth) {
                        charactersToDelete = i
                        break
                    }
                }
                // Get the index of the last character to display
                val collapseIndex = lastLineStartIndex + charactersToDelete
                // The visible text becomes the prefix, then ellipsizeText, then expandText, so the
                // label is always the final expandText.length characters.
                val collapsedText = mText!!.substring(0, collapseIndex) + ellipsizeText + expandText
                val spannableString = SpannableString(collapsedText)

                // Set click listener for expand action
                spannableString.setSpan(object : ClickableSpan() {
                    override fun onClick(view: View?) {
                        if (mCallback != null) {
                            mCallback?.let {
                                (it as CoachExpandCallback).onToggle()
                            }
                        }
                    }

                    override fun updateDrawState(textPaint: TextPaint) {
                        textPaint.setUnderlineText(false)
                    }
                }, collapsedText.length - expandText.length, collapsedText.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)

                // Customize color of the expand option
                spannableString.setSpan(
                    ForegroundColorSpan(expandTextColor),
                    collapsedText.length - expandText.length, collapsedText.length,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                )
                setTextIfChanged(spannableString)
                if (mCallback != null) {
                    mCallback?.let {
                        (it as CoachExpandCallback).onCollapse()
                    }
                }
                // lineCount is only read by the log line below.
                lineCount = maxLineCount
            }
        } else {
            // Text that fits needs no label, so the plain text is shown and onToggle is reported.
            setTextIfChanged(mText!!)
            if (mCallback != null) {
                mCallback?.let {
                    (it as CoachExpandCallback).onToggle()
                }
            }
        }

        Log.e("fit", AppTextUtil.newBuilderString("textview=").append(getText()).append("--").append(lineCount).toString())

        // Finally, set the measured dimensions
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
    }

    /**
     * requestLayout makes onMeasure rebuild the text for the new expanded or collapsed state.
     */
    fun setChanged(bChanged: Boolean) {
        expandState = bChanged
        requestLayout()
    }

    // Option to collapse the text
    public var collapseEnable = false

    // Customize expand text (the word to expand)
    var expandText = "全文"

    // Customize collapse text (the word to collapse)
    var collapseText = "收起"

    // Customize expand text color
    var expandTextColor = Color.parseColor("#8B939E")

    // Customize collapse text color
    var collapseTextColor = Color.parseColor("#8B939E")

    private fun setTextIfChanged(value: CharSequence) {
        if (getText().toString() != value.toString()) setText(value)
    }


}
