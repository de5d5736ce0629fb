package com.beldanex.league.model

import a.c.a.n.b

import com.beldanex.league.course.bean.CourseDetailBean
import com.beldanex.league.session.model.LeagueCoach
import com.beldanex.league.session.model.SimpleUser

import java.io.Serializable
import java.util.Date

/**
 * Arguments go to BaseCourse by position, so their order must match its parameters; adjacent
 * String? values would swap silently if reordered.
 */
class PersonalCourse(
    id: Long,
    @b(name = "name")
    name: String?,
    @b(name = "subtitle")
    subTitle: String?,
    @b(name = "c_time")
    startTime: Date?,
    @b(name = "image_url")
    coverUrl: String?,
    @b(name = "end_time")
    endTime: Date?,
    @b(name = "c_status")
    cStatus: Int,
    @b(name = "is_appoint")
    isOrdered: Int,
    @b(name = "room_number")
    roomId: String?,
    @b(name = "master_info")
    coach: LeagueCoach?,
    @b(name = "class_tip")
    classTip: String?,
    @b(name = "stage_time_tips")
    stageTimeTips: java.util.ArrayList<LeagueCourse.StateTimeTips>?,
    @b(name = "live_background_image")
    liveBackgroundImage: String?,
    @b(name = "stage_title")
    stageTitle: CourseDetailBean.StageTitle?,
    @b(name = "stage_name")
    stageName: String?,
    @b(name = "update_frequency")
    upDateFrequency: String?,
    @b(name = "stage_names")
    stageNames: String?,
    @b(name = "tag_list")
    var tagString: String? = null
) : BaseCourse(
    id, name, subTitle, startTime, coverUrl, endTime,
    cStatus, isOrdered, roomId, coach, classTip,
    liveBackgroundImage, stageTitle, upDateFrequency, stageNames
), Serializable {

    /**
     * Properties declared in the body start as null, so a missing key leaves null and every reader
     * must handle it.
     */
    @b(name = "course_id")
    var courseId: Long? = null

    @b(name = "course_desc")
    var courseDesc: String? = null

    @b(name = "cur_id")
    var curId: Long? = null

    @b(name = "course_brand_id")
    var courseBrandId: Int? = null

    /**
     * Flags like this are kept as nullable Int rather than Boolean, so callers compare numbers and
     * must treat null separately.
     */
    @b(name = "need_vip")
    var needVip: Int? = null

    @b(name = "max_students")
    var maxStudents: Int? = null

    @b(name = "current_students")
    var currentStudents: Int? = null

    @b(name = "is_experience")
    var isExperience: Int? = null

    @b(name = "course_effect")
    var courseEffect: String? = null

    @b(name = "course_suggest")
    var courseSuggest: MutableList<String>? = null

    @b(name = "course_suitable")
    var courseSuitable: String? = null

    @b(name = "course_problem")
    var courseProblem: MutableList<CourseDetailBean.CourseProblemBean>? = null

    @b(name = "banner")
    var banner: ArrayList<BannerResultBean>? = null

    @b(name = "is_like")
    var isLike: Int? = null

    /**
     * Prices are held as strings, so any arithmetic or comparison needs parsing first.
     */
    @b(name = "normal_price")
    var normalPrice: String? = null

    @b(name = "vip_price")
    var vipPrice: String? = null

    @b(name = "first_price")
    var firstPrice: String? = null

    @b(name = "video_record_url")
    var videoUrl: String? = null

    @b(name = "video_status")
    var videoStatus: Long? = null

    @b(name = "course_type")
    var courseType: Int? = null

    @b(name = "on_line_users")
    var onLineUser: ArrayList<Int>? = null

    @b(name = "course_type_name")
    var courseTypeName: String? = null

    /**
     * Java serialization also writes the nested objects in these fields, so each element type must
     * be Serializable or writing the course fails.
     */
    @b(name = "users_already_pay")
    var users: List<SimpleUser>? = null

    @b(name = "need_matter")
    var needMatter: String? = null

    @b(name = "follow")
    var follow: Int? = null

    @b(name = "auxiliary_tool")
    var auxiliaryTool: String? = null
    @b(name = "is_review")
    var isReview: Int? = null
}
