/*
 * Overlay that asks the user to allow notifications, with a message text chosen by showValue and
 * two buttons that each dismiss the overlay and then report a code to the delegate.
 */
package com.beldanex.league.main.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.TextView
import app.log.AppTextUtil
import com.beldanex.league.R
import com.beldanex.league.overlay.BaseOverlayLayout

/**
 * 作用： 打开通知--提醒弹窗
 */
class NoticeTipsView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyle: Int = 0,
        showValue: Boolean = true
) : BaseOverlayLayout(context, attrs, defStyle), View.OnClickListener {

    init {
        View.inflate(context, R.layout.view_notice_center_tips, this)
        // showValue defaults to true, so inflation from XML through the two-argument constructor
        // shows notice_center_tips_value; false switches to notice_center_tips_value1.
        if (showValue) {
            AppTextUtil.setTextFromRes(findViewById<TextView>(R.id.notice_center_tips_value),"notice_center_tips_value",context, R.string.notice_center_tips_value)
        } else {
            AppTextUtil.setTextFromRes(findViewById<TextView>(R.id.notice_center_tips_value),"notice_center_tips_value",context, R.string.notice_center_tips_value1)
        }
        findViewById<TextView>(R.id.notice_no_allow).setOnClickListener(this)
        findViewById<TextView>(R.id.notice_allow).setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.notice_no_allow -> {
                dismiss(context.resources.getString(R.string.notice_center_tips_close))
                // Code 0 is sent for notice_no_allow and 1 for notice_allow; v cannot be null once
                // its id matched, and no callback happens when delegate is null.
                delegate?.onPopClick(0, v!!)
            }
            R.id.notice_allow -> {
                dismiss(context.resources.getString(R.string.close_action))
                delegate?.onPopClick(1, v!!)
            }
            else -> {
            }
        }
    }

}
