/*
 * When an emoji is picked, hides the emoji panel and sends the emoji's id, not its text, as a live
 * message.
 */
package app.live.listener

import com.beldanex.league.R
import com.beldanex.league.live.ui.LiveRoomActivity
import com.beldanex.league.view.SendEmojiView

class EmojiSendListener(private val activity: LiveRoomActivity) : SendEmojiView.SendEmojiListener {

    override fun sendEmoji(messageId: String, message: String) {
        SendEmojiView.hideView(activity.findViewById(R.id.send_message_emoji))
        activity.sendLiveMessage(messageId)
    }
}
