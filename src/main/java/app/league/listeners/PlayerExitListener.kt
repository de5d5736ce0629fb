/*
 * Finishes the activity when the player reports that its controller became hidden.
 */
package app.league.listeners

import com.example.videoplayer.VideoPlayerView
import com.beldanex.league.main.TryToSeeAreaActivity

class PlayerExitListener(private val activity: TryToSeeAreaActivity) : VideoPlayerView.VideoBackListener {

    override fun onControllerVisibilityChanged(visible: Boolean) {
        if (!visible) activity.finish()
    }
}
