/*
 * Holds one followed course type, mapped by fastjson from snake_case keys; every field is
 * nullable, and only courseSubTitle can be reassigned.
 */
package com.beldanex.league.me.bean

import com.alibaba.fastjson.annotation.JSONField

data class AttentionBrandData(
    @JSONField(name = "course_type_id")
    val courseTypeId: Long?,
    @JSONField(name = "course_type_name")
    val courseTypeName: String?,
    @JSONField(name = "subtitle")
    val subtitle: String?,
    @JSONField(name = "course_type_image")
    val courseTypeImage: String?,
    @JSONField(name = "course_subtitle")
    var courseSubTitle: String?
)
