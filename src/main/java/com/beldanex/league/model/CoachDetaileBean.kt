/*
 * Holds one coach's detail record as parsed by fastjson, with each property bound to its JSON key
 * through its JSONField name rather than its Kotlin name. Nested banner entries and taught series
 * are parsed into their own bean types. Data-class equality, hashing and copy cover every
 * constructor property listed here.
 */
package com.beldanex.league.model

import com.alibaba.fastjson.annotation.JSONField

/**
 * Only agreePrivacy, id and role are non-null, so every other property needs a null check before
 * use. Only followUsers and teachUsers are declared var, so those two counts can be changed on an
 * existing instance without calling copy. Some property names differ from their keys:
 * kingImageHeight reads king_image_url_height, and head_img keeps the key's own spelling. Several
 * Int fields such as follow, isKing and isCommentCoach are plain integers, so callers compare them
 * to numbers rather than treating them as booleans.
 */
data class CoachDetaileBean(
    @JSONField(name = "agree_privacy")
        val agreePrivacy: Int,
    @JSONField(name = "banner")
        val banner: List<CoachDetaileBanner>?,
    @JSONField(name = "birth_date")
        val birthDate: String?,
    @JSONField(name = "city")
        val city: String?,
    @JSONField(name = "coach_tag")
        val coachTag: String?,
    @JSONField(name = "country")
        val country: String?,
    @JSONField(name = "created_at")
        val createdAt: String?,
    @JSONField(name = "first_login_time")
        val firstLoginTime: String?,
    @JSONField(name = "follow_users")
        var followUsers: Int?,
    @JSONField(name = "graceful_image_url")
        val gracefulImageUrl: String?,
    @JSONField(name = "head_img")
        val head_img: String?,
    @JSONField(name = "homepage_desc")
        val homepageDesc: String?,
    @JSONField(name = "id")
        val id: Int,
    @JSONField(name = "live_image_url")
        val liveImageUrl: String?,
    @JSONField(name = "name")
        val name: String?,
    @JSONField(name = "permission")
        val permission: String?,
    @JSONField(name = "platform")
        val platform: Int?,
    @JSONField(name = "province")
        val province: String?,
    @JSONField(name = "record_image_url")
        val recordImageUrl: String?,
    @JSONField(name = "role")
        val role: Int,
    @JSONField(name = "role_desc")
        val roleDesc: String?,
    @JSONField(name = "send_word")
        val sendWord: String?,
    @JSONField(name = "sex")
        val sex: Int?,
    @JSONField(name = "status")
        val status: Int?,
    @JSONField(name = "teach_series")
    val teachSeries: ArrayList<CoachDetaileCourseType>?,
    @JSONField(name = "teach_time")
        val teachTime: Int?,
    @JSONField(name = "teach_users")
        var teachUsers: Int?,
    @JSONField(name = "teach_year")
        val teachYear: Int?,
    @JSONField(name = "train_year")
        val trainYear: Int?,
    @JSONField(name = "updated_at")
        val updatedAt: String?,
    @JSONField(name = "weight")
    val weight: Int?,
    @JSONField(name = "follow")
    val follow: Int?,
    @JSONField(name = "is_comment_coach")
    val isCommentCoach: Int?,
    @JSONField(name = "is_king")
    val isKing: Int?,
    @JSONField(name = "king_image_url")
    val kingImageUrl: String?,
    @JSONField(name = "king_image_url_height")
    val kingImageHeight: Int?,
    @JSONField(name = "king_image_url_width")
    val kingImageWidth: Int?
)
