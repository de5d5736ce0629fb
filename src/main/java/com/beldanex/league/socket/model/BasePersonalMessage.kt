/*
 * Base for per-user socket messages that adds a user_id field. jsonDict strips that key from the
 * serialized form unless a subclass overrides needUserId to return true.
 */
package com.beldanex.league.socket.model

import com.alibaba.fastjson.JSONObject
import com.alibaba.fastjson.annotation.JSONField

open class BasePersonalMessage(action: Int = 0) : BaseSocketMessage(action) {

    @JSONField(name = "user_id")
    var userId: Long = 0;


    override fun jsonDict(): JSONObject? {
        val form = super.jsonDict();
        // When super returns null, the safe call skips the removal and null is returned.
        if (!needUserId()) {
            form?.remove("user_id")
        }
        return form
    }

    open fun needUserId(): Boolean {
        return false;
    }
}
