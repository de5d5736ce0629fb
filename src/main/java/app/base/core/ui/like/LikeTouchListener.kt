package app.base.core.ui.like

import android.annotation.SuppressLint
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View
import com.beldanex.league.main.view.LikeView

// Hands the view's touches to a gesture detector with its GestureListener.
class LikeTouchListener(view: LikeView) : View.OnTouchListener {

    private val detector = GestureDetector(view.context, GestureListener(view))

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouch(v: View, event: MotionEvent): Boolean = detector.onTouchEvent(event)
}
