package com.beldanex.league.model

import com.alibaba.fastjson.annotation.JSONField

import com.beldanex.league.course.bean.CourseDetailBean
import com.beldanex.league.session.model.LeagueCoach

import java.util.Date

/**
 * The fields every course has (small classes extend it).
 */
open class BaseCourse(
    var id: Long,
    @JSONField(name = "name")
    var name: String?,
    @JSONField(name = "subtitle")
    var subTitle: String?,
    @JSONField(name = "c_time")
    var startTime: Date?,
    @JSONField(name = "image_url")
    var coverUrl: String?,
    @JSONField(name = "end_time")
    var endTime: Date?,
    @JSONField(name = "c_status")
    var cStatus: Int,
    @JSONField(name = "is_appoint")
    var isOrdered: Int,
    @JSONField(name = "room_number")
    var roomId: String?,
    @JSONField(name = "master_info")
    var coach: LeagueCoach?,
    @JSONField(name = "class_tip")
    var classTip: String?,
    @JSONField(name = "live_background_image")
    var liveBackgroundImage: String?,
    @JSONField(name = "stage_title")
    var stageTitle: CourseDetailBean.StageTitle?,
    @JSONField(name = "update_frequency")
    var upDateFrequency: String?,
    @JSONField(name = "stage_names")
    var stageNames: String?
)
