/*
 * Personal socket message with integer media and switch fields, bound to JSON keys of the same
 * names and defaulting to 0.
 */
package com.beldanex.league.socket.model

import com.alibaba.fastjson.annotation.JSONField

class BanPersonalModel : BasePersonalMessage() {
    @JSONField(name = "media")
    var media: Int = 0

    @JSONField(name = "switch")
    var switch: Int = 0


}
