/*
 * Leave message whose is_leave_message is 1 by default, with coach, room, sender, time, text, name
 * and icon held as strings.
 */
package com.beldanex.league.socket.model

import com.alibaba.fastjson.annotation.JSONField

class LeaveMessageModel : BaseSocketMessage() {
    /**
     * Copied from the inherited uuid when the object is built; it does not follow later changes to
     * uuid.
     */
    @JSONField(name = "msg_uuid")
    var msgUuid: String = uuid

    @JSONField(name = "coach_id")
    var coachId: String = ""

    @JSONField(name = "chat_room")
    var chatRoom: String = ""

    @JSONField(name = "sender_id")
    var senderId: String = ""

    @JSONField(name = "created_at")
    var createAt: String = ""

    @JSONField(name = "message")
    var message: String = ""

    @JSONField(name = "name")
    var name: String = ""

    @JSONField(name = "icon")
    var icon: String = ""

    @JSONField(name = "is_leave_message")
    var isLeaveMessage: Int = 1
}
