package com.beldanex.league.session.model

import com.alibaba.fastjson.annotation.JSONField

/**
 * 联赛教练
 */
class LeagueCoach(
    id: Long,
    name: String?,
    @JSONField(name = "img") headUrl: String?,
    @JSONField(name = "sex") gender: Int,
    @JSONField(name = "is_king") isKing: String?,
    @JSONField(name = "king_image_url") kingImageUrl: String?
) : CoachUser(id, name, headUrl, gender, isKing, kingImageUrl)
