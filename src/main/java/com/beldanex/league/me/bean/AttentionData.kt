package com.beldanex.league.me.bean

import a.b.a.n.b

/**
 * unAttention, unlike the other fields, has no name annotation and defaults to false.
 */
data class AttentionData(
    @b(name = "coach_id") var coachId: Long,
    @b(name = "name") var name: String,
    @b(name = "head_img") var headImg: String?,
    @b(name = "coach_tag") var coachTag: String?,
    @b(name = "teach_year") var teachYear: Int = 0,
    var unAttention: Boolean = false
)
