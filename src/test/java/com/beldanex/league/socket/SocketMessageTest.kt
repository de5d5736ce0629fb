package com.beldanex.league.socket

import com.alibaba.fastjson.JSON
import com.beldanex.league.socket.model.SocketLiveStatus
import com.beldanex.league.socket.model.SocketMessage
import org.junit.Assert.assertEquals
import org.junit.Test

class SocketMessageTest {
    @Test
    fun chatMessageReadsTheServerFieldNames() {
        val m = JSON.parseObject("""{"name":"Ann","action":3,"message_id":"m1","message":"hi","sender_id":"7","is_leave_message":1,"is_ban":0}""",
            SocketMessage::class.java)
        assertEquals(listOf("Ann", 3, "m1", "hi", "7", 1, 0),
            listOf(m.name, m.messageAction, m.messageId, m.message, m.senderId, m.isLeaveMessage, m.isBan))
    }

    @Test
    fun liveStatusReadsRoomNumberAndStatus() {
        val s = JSON.parseObject("""{"action":5,"room_number":"r9","status":2}""", SocketLiveStatus::class.java)
        assertEquals(listOf(5, "r9", 2), listOf(s.messageAction, s.roomNum, s.status))
    }
}
