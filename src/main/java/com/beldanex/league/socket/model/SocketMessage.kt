/*
 * Chat payload that does not extend BaseSocketMessage, so it has no uuid of its own; its
 * constructor takes every field, and name, id, icon, text and sender may be null.
 */
package com.beldanex.league.socket.model

import com.alibaba.fastjson.annotation.JSONField

class SocketMessage(
    @JSONField(name = "name") var name: String?,
    @JSONField(name = "action") var messageAction: Int,
    @JSONField(name = "message_id") var messageId: String?,
    @JSONField(name = "icon") var icon: String?,
    @JSONField(name = "message") var message: String?,
    @JSONField(name = "sender_id") var senderId: String?,
    @JSONField(name = "is_leave_message") var isLeaveMessage: Int,
    @JSONField(name = "is_ban") var isBan: Int,

    ) {
}
