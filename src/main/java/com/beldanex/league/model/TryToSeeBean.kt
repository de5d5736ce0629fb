/*
 * Describes one entry parsed by fastjson: title, icon, description and a mutable list of
 * TryToSeeValue items.
 */
package com.beldanex.league.model

import com.alibaba.fastjson.annotation.JSONField

data class TryToSeeBean(
    @JSONField(name = "title")
    val title: String,
    @JSONField(name = "select_icon")
    val selectIcon: String,
    @JSONField(name = "desc")
    val desc: String,
    @JSONField(name = "value")
    val value: MutableList<TryToSeeValue>,
    @JSONField(name = "is_last")
    val isLast: Int = 0,
)
