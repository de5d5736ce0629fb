/*
 * Adds the room and coach fields, written as chat_room and coach_id, to room messages.
 */
package com.beldanex.league.socket.model

import com.alibaba.fastjson.annotation.JSONField

open class BaseRoomMessage(action: Int) : BaseSocketMessage(action)  {
    @JSONField(name = "chat_room")
    var roomId: String? = null

    @JSONField(name = "coach_id")
    var coachId: Long = 0
}
