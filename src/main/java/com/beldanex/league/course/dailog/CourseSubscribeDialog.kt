/*
 * Handles taps on an overlay: each handled tap dismisses the overlay first and then passes the
 * delegate an integer code through onPopClick, or does nothing if no delegate is set.
 */
package com.beldanex.league.course.dailog

import android.view.View
import android.widget.Button
import com.beldanex.league.R
import com.beldanex.league.overlay.BaseOverlayLayout

class CourseSubscribeDialog protected constructor() : BaseOverlayLayout(null, null, 0), View.OnClickListener {
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.btn_clock -> {
                dismiss()
                // The code comes from btn_jump's label, not from the tapped view: 0 when the label
                // equals the clock string, otherwise 1; the close icon sends -1.
                if (findViewById<Button>(R.id.btn_jump).text == context.resources.getString(R.string.clock)) {
                    //现在去打卡
                    this.delegate?.onPopClick(0, v!!)
                } else {
                    //稍后继续
                    this.delegate?.onPopClick(1, v!!)
                }
            }
            R.id.icon_close -> {
                this.dismiss()
                //关闭
                this.delegate?.onPopClick(-1, v!!)
            }
        }
    }
}
