package com.beldanex.league.socket.model

import a.c.a.n.b

/**
 * Open so other messages can extend it; visible defaults to 0 and name to null.
 */
open class SendPersonalModel : BasePersonalMessage() {
    @b(name = "visible")
    var visible: Int = 0

    @b(name = "name")
    var name: String? = null


}
