package com.beldanex.league.model

import a.b.a.n.b

/**
 * jump and payload lack val or var, so neither value is kept.
 */
class InAppModel(
    @b(name = "jump")
    jump: Int,
    @b(name = "payload")
    payload: Int

)
