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
) : CoachUser(id, name, headUrl, gender, isKing, kingImageUrl) {
    // the coach's tag line and rating, shown on the small-class course pages
    @JSONField(name = "coach_tag")
    var coachTag: String? = null
    @JSONField(name = "score")
    var score: Int? = null
    // size of the king badge image, as in the coach detail
    @JSONField(name = "king_image_url_width")
    var kingImageWidth: Int? = null
    @JSONField(name = "king_image_url_height")
    var kingImageHeight: Int? = null
}
