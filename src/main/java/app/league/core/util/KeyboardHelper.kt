package app.league.core.util

import android.app.Activity
import android.graphics.Rect
import android.view.ViewTreeObserver

/**
 * Tells a listener when the soft keyboard shows or hides in an activity, from the change of the visible frame
 * height (more than 200 px, as SoftKeyboardObserver counts it).
 */
class KeyboardHelper {
    interface KeyboardListener {
        fun onKeyboardShown(height: Int)
        fun onKeyboardHidden(height: Int)
    }

    fun addKeyboardListener(activity: Activity, listener: KeyboardListener) {
        val decorView = activity.window.decorView
        var previousHeight = 0
        decorView.viewTreeObserver.addOnGlobalLayoutListener(ViewTreeObserver.OnGlobalLayoutListener {
            val r = Rect()
            decorView.getWindowVisibleDisplayFrame(r)
            val height = r.height()
            if (previousHeight != 0 && previousHeight - height > 200) {
                listener.onKeyboardShown(previousHeight - height)
            } else if (previousHeight != 0 && height - previousHeight > 200) {
                listener.onKeyboardHidden(height - previousHeight)
            }
            previousHeight = height
        })
    }

    companion object {
        val instance = KeyboardHelper()
    }
}
