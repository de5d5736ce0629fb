/*
 * Implements SocketHandler.ReceiveMessage with an empty body for each callback it overrides. A
 * subclass then overrides only the socket events it handles, and the other events arrive and are
 * dropped.
 */
package com.beldanex.league.socket

import com.beldanex.league.live.model.LiveingShowProductData
import com.beldanex.league.model.RankResultBean
import com.beldanex.league.socket.model.BasePersonalMessage
import com.beldanex.league.socket.model.SocketBanMessage
import com.beldanex.league.socket.model.SocketLiveStatus
import com.beldanex.league.socket.model.SocketMessage

import java.util.ArrayList

abstract class SocketListenerTransform : SocketHandler.ReceiveMessage {
    override fun receiveMessage(messageList: ArrayList<SocketMessage>) {}

    override fun banMessage(list: ArrayList<SocketBanMessage>) {}

    override fun otherLiveRoom(messageList: ArrayList<SocketMessage>) {}

    override fun liveStatus(list: ArrayList<SocketLiveStatus>) {}

    override fun showLiveProduct(liveingShowProductData: LiveingShowProductData) {}

    /**
     * The defaults ignore every argument, including the nullable thisTime.
     */
    override fun rankMessage(
        list: ArrayList<RankResultBean>,
        rank: Int,
        total: Int,
        thisTime: Int?
    ) {
    }

    override fun connect(num: Int, messageList: ArrayList<SocketMessage>) {}

    override fun reEnterRoom() {}

    override fun otherEnterRoom(messageList: ArrayList<SocketMessage>) {}

    override fun personalConnect() {}

    /**
     * The action code comes with the message as its base type, so an override decides from action
     * how to treat the message.
     */
    override fun personalHandle(action: Int, message: BasePersonalMessage) {
    }
}
