/*
 * Base for outgoing messages: each instance gets a new random msg_uuid, which delegateKey returns,
 * and jsonDict turns the object into a fastjson map, or null if the result is not an object.
 */
package com.beldanex.league.socket.model

import java.util.UUID
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.alibaba.fastjson.annotation.JSONField

open class BaseSocketMessage(var action: Int = 0) {
    @JSONField(name = "msg_uuid")
    var uuid: String = UUID.randomUUID().toString()

    fun delegateKey(): String {
        return uuid
    }

    fun responseAction(): Int {
        return action
    }

    open fun jsonDict(): JSONObject? {
        return JSON.toJSON(this) as? JSONObject
    }
}
