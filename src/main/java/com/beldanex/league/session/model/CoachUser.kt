package com.beldanex.league.session.model

/**
 * 教练用户
 */

open class CoachUser(
    var id: Long,
    var name: String?,
    var headUrl: String?,
    var gender: Int,
    var isKing: String?,
    var kingImageUrl: String?
)
