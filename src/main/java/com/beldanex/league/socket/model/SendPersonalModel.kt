/*
 * Open personal socket message adding a visible flag, default 0, and a nullable name, both bound
 * by fastjson.
 */
package com.beldanex.league.socket.model

import com.alibaba.fastjson.annotation.JSONField

open class SendPersonalModel : BasePersonalMessage() {
    @JSONField(name = "visible")
    var visible: Int = 0

    @JSONField(name = "name")
    var name: String? = null


}
