/*
 * A RelativeLayout base for content placed inside an OverlayView. dismiss() closes the parent
 * dialog and, when an error is given, logs it and reports it to Umeng under the parent's string
 * tag. Setting autoTrackSensor to false tells Sensors Data to ignore this view.
 */
package com.beldanex.league.overlay

import android.content.Context
import android.util.AttributeSet
import android.util.Log
import android.widget.RelativeLayout

import com.sensorsdata.analytics.android.sdk.SensorsDataAPI
import com.umeng.analytics.MobclickAgent

open class BaseOverlayLayout(
    context: Context?, attrs: AttributeSet?,
    defStyleAttr: Int
) : RelativeLayout(context, attrs, defStyleAttr) {
    var delegate: OverlayView.OnPopClickListener? = null
    var autoTrackSensor: Boolean = true
        set(value) {
            field = value
            applySensorIgnore()
        }

    /**
     * Nothing happens unless the parent is an OverlayView, and the error is reported only when the
     * parent's tag is a String.
     */
    fun dismiss(error: String? = null) {
        val body = parent as? OverlayView
        (body?.tag as? String)?.let {
            if (error != null) {
                Log.e("fit", "-----overlayout---$it --$error")
                MobclickAgent.reportError(context, "$it --$error")
            }
        }
        body?.dismissDialog()
    }

    open fun applySensorIgnore() {
        if (!autoTrackSensor) {
            SensorsDataAPI.sharedInstance().ignoreView(this)
        }
    }
}
