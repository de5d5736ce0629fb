package app.live.listener

import androidx.recyclerview.widget.RecyclerView
import com.beldanex.league.live.ui.LiveRoomActivity

class MessageScrollListener(private val activity: LiveRoomActivity) : RecyclerView.OnScrollListener() {

    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        // At the bottom of the list every message is seen, so the new-message tip goes away.
        if (!recyclerView.canScrollVertically(1)) {
            activity.hideNewMessageTip()
        }
    }
}
