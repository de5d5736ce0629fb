package com.beldanex.league.model

import a.b.a.n.b

/**
 * agree is a non-null val, so it cannot change after construction.
 */
data class PrivacyPoliceModel(
    @b(name = "agree")
    val agree: Int
)
