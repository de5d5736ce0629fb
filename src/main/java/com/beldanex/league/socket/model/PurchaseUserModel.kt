/*
 * Personal socket message with nullable id, name and index fields bound to same-named JSON keys;
 * user_id is left out of jsonDict.
 */
package com.beldanex.league.socket.model

import com.alibaba.fastjson.annotation.JSONField

class PurchaseUserModel : BasePersonalMessage() {
    @JSONField(name = "id")
    var id: Int? = null

    @JSONField(name = "name")
    var name: String? = null

    @JSONField(name = "index")
    var index: Int? = null
}
