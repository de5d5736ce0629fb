/*
 * Live status update with an action code, an optional room number and an int status.
 */
package com.beldanex.league.socket.model

import com.alibaba.fastjson.annotation.JSONField

class SocketLiveStatus(
    @JSONField(name = "action") var messageAction: Int,
    @JSONField(name = "room_number") var roomNum: String? = null,
    @JSONField(name = "status") var status: Int

) {
}
