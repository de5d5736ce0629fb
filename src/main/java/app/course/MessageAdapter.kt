/*
 * Holds the live room's chat messages in a public list, capped at the activity's maxChatSize by
 * dropping the oldest, and shows each message's name and text. Every change redraws the whole
 * list. Updater lets other code trigger the same full redraw.
 */
package app.course

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.beldanex.league.R
import com.beldanex.league.live.ui.LiveRoomActivity
import com.beldanex.league.socket.model.SocketMessage

// 直播间聊天消息列表适配器
class MessageAdapter(private val activity: LiveRoomActivity) : RecyclerView.Adapter<MessageAdapter.MessageHolder>() {

    /**
     * Public and mutable: code that changes it directly must also call notifyDataSetChanged or
     * updater.update for the rows to follow.
     */
    val messages = ArrayList<SocketMessage>()
    val updater = Updater()
    fun setMessageListener(listener: Callback) {
    }

    // 只保留最新的 maxChatSize 条消息
    fun addMessages(list: List<SocketMessage>) {
        messages.addAll(list)
        // Trims from the front, where the oldest messages are. For example, with a cap of 100,
        // holding 98 and adding 5 removes the first 3. A cap of 0 empties the list.
        while (messages.size > activity.maxChatSize) messages.removeAt(0)
        notifyDataSetChanged()
    }

    // 隐藏被禁言用户的消息
    fun hideMessagesFrom(senderId: String) {
        // Removes every message from that sender, including ones already on screen.
        messages.removeAll { it.senderId == senderId }
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = messages.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MessageHolder {
        return MessageHolder(LayoutInflater.from(activity).inflate(R.layout.item_live_message, parent, false))
    }

    override fun onBindViewHolder(holder: MessageHolder, position: Int) {
        val message = messages[position]
        // A null name or text shows as empty, so a recycled row does not keep old text.
        holder.nameView.text = message.name ?: ""
        holder.messageView.text = message.message ?: ""
    }

    class MessageHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val nameView: TextView = itemView.findViewById(R.id.text_view_message_name)
        val messageView: TextView = itemView.findViewById(R.id.text_view_message_content)
    }

    inner class Updater {
        /**
         * Inner class, so it holds this adapter, and update redraws all of its rows.
         */
        fun update() = notifyDataSetChanged()
    }

    interface Callback
}
