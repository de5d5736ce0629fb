/*
 * Returns true for every touch event, so the view's own touch handling never runs.
 */
package com.beldanex.league.course

import android.view.MotionEvent
import android.view.View

object ConsumeTouchListener: View.OnTouchListener {
    override fun onTouch(v: View?, event: MotionEvent?): Boolean {
        return true
    }
}
