package app.live.listener

import android.view.View
import android.view.ViewTreeObserver
import com.beldanex.league.live.ui.LiveRoomActivity

/**
 * Keeps the room full screen after the layout changes, e.g. when the keyboard closes.
 */
class GlobalLayoutListener(private val activity: LiveRoomActivity, private val layout: View) : ViewTreeObserver.OnGlobalLayoutListener {

    override fun onGlobalLayout() {
        layout.systemUiVisibility = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or
                View.SYSTEM_UI_FLAG_FULLSCREEN or
                View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
    }
}
