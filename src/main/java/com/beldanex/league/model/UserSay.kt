package com.beldanex.league.model

import a.b.a.n.b

/**
 * All four fields are nullable, so any of them may be missing.
 */
data class UserSay(
    @b(name = "content") val content: String?,
    @b(name = "image_url") val imageUrl: String?,
    @b(name = "name") val name: String?,
    @b(name = "profession") val profession: String?
)
