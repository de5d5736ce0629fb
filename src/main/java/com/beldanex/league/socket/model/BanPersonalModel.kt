package com.beldanex.league.socket.model

import a.c.a.n.b

/**
 * Adds integer media and switch fields, both defaulting to 0, to the inherited user id.
 */
class BanPersonalModel : BasePersonalMessage() {
    @b(name = "media")
    var media: Int = 0

    @b(name = "switch")
    var switch: Int = 0


}
