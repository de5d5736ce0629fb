/*
 * One area node parsed from JSON; districts nests child areas of the same type, forming a tree.
 */
package com.beldanex.league.me.bean

import com.alibaba.fastjson.annotation.JSONField

/**
 * 省市数据（assets/AreaLevel_2.json）
 */
class CityEntity {
    @JSONField(name = "name")
    var name: String? = null

    @JSONField(name = "districts")
    var districts: List<CityEntity>? = null

    /** 选择器显示名称 */
    override fun toString(): String = name ?: ""
}
