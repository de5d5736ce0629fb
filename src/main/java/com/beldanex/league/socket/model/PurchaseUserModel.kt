package com.beldanex.league.socket.model

import a.c.a.n.b

/**
 * All fields are nullable and start as null, unlike the zero-initialised fields of the other
 * models.
 */
class PurchaseUserModel : BasePersonalMessage() {
    @b(name = "id")
    var id: Int? = null

    @b(name = "name")
    var name: String? = null

    @b(name = "index")
    var index: Int? = null
}
