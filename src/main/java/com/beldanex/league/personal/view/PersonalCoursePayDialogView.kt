/*
 * Inflates a one-button dialog layout into this overlay and shows the given text in its content
 * field. A tap on the config button reports code 1 to the inherited delegate, then dismisses with
 * the button's label.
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

class PersonalCoursePayDialogView : BaseOverlayLayout, View.OnClickListener {

    constructor(context: Context, title: String, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
            : super(context, attrs, defStyleAttr) {
        inflate(context, R.layout.layout_personal_dialog, this)
        findViewById<TextView>(R.id.dialog_content).text = title
        findViewById<TextView>(R.id.config).setOnClickListener(this)
    }

    @SensorsDataInstrumented
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.config -> {
                // The delegate is called before dismiss; a null delegate skips the report but
                // dismiss still runs.
                delegate?.onPopClick(1, v)
                dismiss(findViewById<TextView>(R.id.config).text.toString())
            }
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v)
    }

}
