/*
 * Open base for chat messages, with is_leave_message 0 by default; the id is written under the key
 * message_Id, with a capital I.
 */
package com.beldanex.league.socket.model

import com.alibaba.fastjson.annotation.JSONField

open class SendMessageModel : BaseSocketMessage() {
    @JSONField(name = "message_Id")
    var messageId: String = ""

    @JSONField(name = "chat_room")
    var chatRoom: String = ""

    @JSONField(name = "name")
    var name: String = ""

    @JSONField(name = "icon")
    var icon: String = ""

    @JSONField(name = "message")
    var message: String = ""

    @JSONField(name = "is_leave_message")
    var isLeaveMessage: Int = 0
}
