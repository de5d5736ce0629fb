package com.beldanex.league.model

import a.b.a.n.b

/**
 * Only agreePrivacy, id and role are non-null Int; every other property is nullable, so callers
 * must handle null for each. followUsers and teachUsers are var and teachSeries is an ArrayList,
 * so these can change after construction. A data class builds equals and hashCode from all
 * constructor properties, so changing them alters both; avoid mutating an instance used as a map
 * key or set element.
 */
data class CoachDetaileBean(
    @b(name = "agree_privacy")
        val agreePrivacy: Int,
    @b(name = "banner")
        val banner: List<CoachDetaileBanner>?,
    @b(name = "birth_date")
        val birthDate: String?,
    @b(name = "city")
        val city: String?,
    @b(name = "coach_tag")
        val coachTag: String?,
    @b(name = "country")
        val country: String?,
    @b(name = "created_at")
        val createdAt: String?,
    @b(name = "first_login_time")
        val firstLoginTime: String?,
    @b(name = "follow_users")
        var followUsers: Int?,
    @b(name = "graceful_image_url")
        val gracefulImageUrl: String?,
    @b(name = "head_img")
        val head_img: String?,
    @b(name = "homepage_desc")
        val homepageDesc: String?,
    @b(name = "id")
        val id: Int,
    @b(name = "live_image_url")
        val liveImageUrl: String?,
    @b(name = "name")
        val name: String?,
    @b(name = "permission")
        val permission: String?,
    @b(name = "platform")
        val platform: Int?,
    @b(name = "province")
        val province: String?,
    @b(name = "record_image_url")
        val recordImageUrl: String?,
    @b(name = "role")
        val role: Int,
    @b(name = "role_desc")
        val roleDesc: String?,
    @b(name = "send_word")
        val sendWord: String?,
    @b(name = "sex")
        val sex: Int?,
    @b(name = "status")
        val status: Int?,
    @b(name = "teach_series")
    val teachSeries: ArrayList<CoachDetaileCourseType>?,
    @b(name = "teach_time")
        val teachTime: Int?,
    @b(name = "teach_users")
        var teachUsers: Int?,
    @b(name = "teach_year")
        val teachYear: Int?,
    @b(name = "train_year")
        val trainYear: Int?,
    @b(name = "updated_at")
        val updatedAt: String?,
    @b(name = "weight")
    val weight: Int?,
    @b(name = "follow")
    val follow: Int?,
    @b(name = "is_comment_coach")
    val isCommentCoach: Int?,
    @b(name = "is_king")
    val isKing: Int?,
    @b(name = "king_image_url")
    val kingImageUrl: String?,
    @b(name = "king_image_url_height")
    val kingImageHeight: Int?,
    @b(name = "king_image_url_width")
    val kingImageWidth: Int?
)
