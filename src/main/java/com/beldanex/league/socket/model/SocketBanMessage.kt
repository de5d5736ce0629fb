/*
 * Ban notice read and written by fastjson: an action code, an int is_ban flag, and a ban time and
 * sender id that default to null.
 */
package com.beldanex.league.socket.model

import com.alibaba.fastjson.annotation.JSONField

class SocketBanMessage(
    @JSONField(name = "action") var messageAction: Int,
    @JSONField(name = "is_ban") var isBan: Int,
    @JSONField(name = "ban_time") var banTime: String? = null,
    @JSONField(name = "sender_id") var sendId: String? = null

) {
}
