/*
 * An overlay that shows a course package's rule title and content, built once in the constructor
 * from the given CoursePackage. When the package has a keyword start offset, the content becomes a
 * SpannableString whose offset range carries a CopyRuleSpan, and the TextView routes link taps to
 * that span. A close icon dismisses the overlay and then reports the tap to the delegate with code
 * -1.
 */
package com.beldanex.league.purchase.view

import android.content.Context
import android.graphics.Color
import android.text.SpannableString
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import app.purchase.ui.CopyRuleSpan
import com.beldanex.league.R
import com.beldanex.league.overlay.BaseOverlayLayout
import com.beldanex.league.purchase.model.CoursePackage

class PurchaseCourseRuleView constructor(context: Context, attributeSet: AttributeSet? = null, defStyleAttr: Int = 0, coursePackage: CoursePackage) : BaseOverlayLayout(context, attributeSet, defStyleAttr), View.OnClickListener {

    init {
        View.inflate(context, R.layout.dialog_course_rule, this)

        val tvTitle = findViewById<TextView>(R.id.rule_title)
        tvTitle.text = coursePackage.ruleTitle

        if (coursePackage.ruleKeywordStart == null ){
            val tvRule = findViewById<TextView>(R.id.rule_desc)
            tvRule.text  = coursePackage.ruleContent
        } else {
            val text = coursePackage.ruleContent
            val spannableString = SpannableString(text)
            spannableString.length
            val span = CopyRuleSpan(this@PurchaseCourseRuleView, context, coursePackage)
            spannableString.setSpan(
                span,
                coursePackage.ruleKeywordStart?.toInt() ?: 0,
                coursePackage.ruleKeywordEnd?.toInt() ?: 0,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            // LinkMovementMethod is what delivers touches to the clickable span, and the
            // transparent highlight hides the tint it would draw on tap.
            findViewById<TextView>(R.id.rule_desc).highlightColor = Color.TRANSPARENT
            findViewById<TextView>(R.id.rule_desc).movementMethod = LinkMovementMethod.getInstance()
            findViewById<TextView>(R.id.rule_desc).text = spannableString
        }
        val mCloseDialog = findViewById<ImageView>(R.id.close_rule_dialog)
        mCloseDialog.setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        when(v?.id) {
            R.id.close_rule_dialog -> {
                // The overlay is dismissed before the delegate is told, the reverse of the order
                // PurchaseSuccView uses.
                dismiss("关闭")
                delegate?.onPopClick(-1, v!!)
            }

        }
    }
}
