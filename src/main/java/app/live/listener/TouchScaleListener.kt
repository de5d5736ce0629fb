package app.live.listener

import android.view.MotionEvent
import android.view.View

/**
 * Shrinks the view while it is pressed; the touch is not consumed, so clicks still arrive.
 */
class TouchScaleListener(private val view: View) : View.OnTouchListener {

    override fun onTouch(v: View?, event: MotionEvent?): Boolean {
        when (event?.action) {
            MotionEvent.ACTION_DOWN -> view.animate().scaleX(0.9f).scaleY(0.9f).setDuration(100).start()
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> view.animate().scaleX(1f).scaleY(1f).setDuration(100).start()
        }
        return false
    }
}
