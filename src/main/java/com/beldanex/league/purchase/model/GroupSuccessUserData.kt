package com.beldanex.league.purchase.model

import a.b.a.n.b

/**
 * Both fields are nullable, so callers must handle a missing avatar or name.
 */
data class GroupSuccessUserData(
    @b(name = "avatar_url")
    val avatarUrl: String?,
    @b(name = "name")
    val name: String?,
)
