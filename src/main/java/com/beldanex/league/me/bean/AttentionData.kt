/*
 * Holds one coach record read by fastjson from snake_case JSON keys; unAttention has no key
 * mapping and defaults to false.
 */
package com.beldanex.league.me.bean

import com.alibaba.fastjson.annotation.JSONField

data class AttentionData(
    @JSONField(name = "coach_id") var coachId: Long,
    @JSONField(name = "name") var name: String,
    @JSONField(name = "head_img") var headImg: String?,
    @JSONField(name = "coach_tag") var coachTag: String?,
    @JSONField(name = "teach_year") var teachYear: Int = 0,
    var unAttention: Boolean = false
)
