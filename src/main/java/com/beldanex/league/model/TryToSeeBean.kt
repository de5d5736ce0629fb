package com.beldanex.league.model

import a.b.a.n.b

/**
 * isLast defaults to 0 when omitted; the value list can change after construction.
 */
data class TryToSeeBean(
    @b(name = "title")
    val title: String,
    @b(name = "select_icon")
    val selectIcon: String,
    @b(name = "desc")
    val desc: String,
    @b(name = "value")
    val value: MutableList<TryToSeeValue>,
    @b(name = "is_last")
    val isLast: Int = 0,
)
