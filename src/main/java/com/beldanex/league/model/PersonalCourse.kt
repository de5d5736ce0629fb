/*
 * Holds one personal course parsed from JSON by fastjson. Each @JSONField name maps a wire key to
 * a Kotlin name, such as "c_time" to startTime or "master_info" to coach. The constructor forwards
 * the shared course fields to BaseCourse, and the course-specific details sit in nullable mutable
 * properties below. Any of those properties whose key is absent stays null, so readers must
 * null-check each one. Implementing Serializable lets instances pass through Java serialization,
 * which also needs every referenced type to be serializable.
 */
package com.beldanex.league.model

import com.alibaba.fastjson.annotation.JSONField

import com.beldanex.league.course.bean.CourseDetailBean
import com.beldanex.league.session.model.LeagueCoach
import com.beldanex.league.session.model.SimpleUser

import java.io.Serializable
import java.util.Date

class PersonalCourse(
    id: Long,
    @JSONField(name = "name")
    name: String?,
    @JSONField(name = "subtitle")
    subTitle: String?,
    @JSONField(name = "c_time")
    startTime: Date?,
    @JSONField(name = "image_url")
    coverUrl: String?,
    @JSONField(name = "end_time")
    endTime: Date?,
    @JSONField(name = "c_status")
    cStatus: Int,
    @JSONField(name = "is_appoint")
    isOrdered: Int,
    @JSONField(name = "room_number")
    roomId: String?,
    @JSONField(name = "master_info")
    coach: LeagueCoach?,
    @JSONField(name = "class_tip")
    classTip: String?,
    @JSONField(name = "stage_time_tips")
    stageTimeTips: java.util.ArrayList<LeagueCourse.StateTimeTips>?,
    @JSONField(name = "live_background_image")
    liveBackgroundImage: String?,
    @JSONField(name = "stage_title")
    stageTitle: CourseDetailBean.StageTitle?,
    @JSONField(name = "stage_name")
    stageName: String?,
    @JSONField(name = "update_frequency")
    upDateFrequency: String?,
    @JSONField(name = "stage_names")
    stageNames: String?,
    @JSONField(name = "tag_list")
    var tagString: String? = null
) : BaseCourse(
    id, name, subTitle, startTime, coverUrl, endTime,
    cStatus, isOrdered, roomId, coach, classTip,
    liveBackgroundImage, stageTitle, upDateFrequency, stageNames
), Serializable {

    /**
     * Read from the "course_id" key, separate from the id forwarded to BaseCourse, so the two
     * values can differ.
     */
    @JSONField(name = "course_id")
    var courseId: Long? = null

    @JSONField(name = "course_desc")
    var courseDesc: String? = null

    @JSONField(name = "cur_id")
    var curId: Long? = null

    @JSONField(name = "course_brand_id")
    var courseBrandId: Int? = null

    /**
     * Typed as nullable Int rather than Boolean, like the other "is_" and "need_" keys here, so
     * callers compare numeric values and must treat null as its own case.
     */
    @JSONField(name = "need_vip")
    var needVip: Int? = null

    @JSONField(name = "max_students")
    var maxStudents: Int? = null

    @JSONField(name = "current_students")
    var currentStudents: Int? = null

    @JSONField(name = "is_experience")
    var isExperience: Int? = null

    @JSONField(name = "course_effect")
    var courseEffect: String? = null

    @JSONField(name = "course_suggest")
    var courseSuggest: MutableList<String>? = null

    @JSONField(name = "course_suitable")
    var courseSuitable: String? = null

    @JSONField(name = "course_problem")
    var courseProblem: MutableList<CourseDetailBean.CourseProblemBean>? = null

    @JSONField(name = "banner")
    var banner: ArrayList<BannerResultBean>? = null

    @JSONField(name = "is_like")
    var isLike: Int? = null

    /**
     * All three prices arrive as strings, so any arithmetic or comparison first needs parsing, and
     * the caller must handle null or malformed text.
     */
    @JSONField(name = "normal_price")
    var normalPrice: String? = null

    @JSONField(name = "vip_price")
    var vipPrice: String? = null

    @JSONField(name = "first_price")
    var firstPrice: String? = null

    @JSONField(name = "video_record_url")
    var videoUrl: String? = null

    @JSONField(name = "video_status")
    var videoStatus: Long? = null

    @JSONField(name = "course_type")
    var courseType: Int? = null

    /**
     * Declared as ArrayList, which implements Serializable, so this field does not stop the whole
     * object from being serialized.
     */
    @JSONField(name = "on_line_users")
    var onLineUser: ArrayList<Int>? = null

    @JSONField(name = "course_type_name")
    var courseTypeName: String? = null

    @JSONField(name = "users_already_pay")
    var users: List<SimpleUser>? = null

    @JSONField(name = "need_matter")
    var needMatter: String? = null

    @JSONField(name = "follow")
    var follow: Int? = null

    @JSONField(name = "auxiliary_tool")
    var auxiliaryTool: String? = null
    @JSONField(name = "is_review")
    var isReview: Int? = null

    // 1 once the recording can be played back
    @JSONField(name = "transcod_status")
    var transcodStatus: Int? = null
}
