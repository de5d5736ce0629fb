package app.base.core.ui.like

import android.view.GestureDetector
import android.view.MotionEvent
import com.beldanex.league.main.view.LikeView

// A double tap on the view pops the like icon at the touch point.
class GestureListener(private val view: LikeView) : GestureDetector.SimpleOnGestureListener() {

    override fun onDown(e: MotionEvent): Boolean = true

    override fun onDoubleTap(e: MotionEvent): Boolean {
        view.showLikeAnimation(e)
        return true
    }
}
