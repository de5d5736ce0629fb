/*
 * Inflates a two-button dialog layout and fills in the message and both button labels from the
 * constructor. Taps map to codes for the inherited delegate: 1 for right_config and 0 for
 * left_cancle. Either button then dismisses the overlay with its own label text.
 */
package com.beldanex.league.personal.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.TextView
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented
import com.beldanex.league.R
import com.beldanex.league.overlay.BaseOverlayLayout

class PersonalCoursePayExitDialogView : BaseOverlayLayout, View.OnClickListener {

    constructor(context: Context, content: String, leftBtn: String, rightBtn: String, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
            : super(context, attrs, defStyleAttr) {
        inflate(context, R.layout.layout_personal_exit_dialog, this)
        findViewById<TextView>(R.id.dialog_content).text = content
        findViewById<TextView>(R.id.left_cancle).text = leftBtn
        findViewById<TextView>(R.id.right_config).text = rightBtn
        // Both buttons share this view's onClick, which tells them apart by id.
        findViewById<TextView>(R.id.left_cancle).setOnClickListener(this)
        findViewById<TextView>(R.id.right_config).setOnClickListener(this)
    }

    @SensorsDataInstrumented
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.right_config -> {
                // The delegate is notified before dismiss is called.
                delegate?.onPopClick(1, v)
                dismiss(findViewById<TextView>(R.id.right_config).text.toString())
            }
            R.id.left_cancle -> {
                delegate?.onPopClick(0, v)
                // Passes the label set from leftBtn, so dismiss receives whatever text the caller
                // supplied.
                dismiss(findViewById<TextView>(R.id.left_cancle).text.toString())
            }
        }
        // Tracks clicks on both buttons, after dismiss has been called.
        SensorsDataAutoTrackHelper.trackViewOnClick(v)
    }

}
