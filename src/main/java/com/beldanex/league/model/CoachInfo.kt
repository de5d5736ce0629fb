package com.beldanex.league.model

import a.b.a.n.b

/**
 * Every field is nullable, so callers must handle any of them being absent; sex is free text with
 * no fixed set of values.
 */
data class CoachInfo(
    @b(name = "id")
    val id: String?,
    @b(name = "img")
    val img: String?,
    @b(name = "name")
    val name: String?,
    @b(name = "sex")
    val sex: String?
)
