package com.beldanex.league.model

import com.alibaba.fastjson.annotation.JSONField

/**
 * @Description: 品牌页面课程和教练
 */
data class BrandDetaileCourseBean(
    @JSONField(name = "coach_list") val coachList: MutableList<Coach>?,
    @JSONField(name = "course_list") val courseList: MutableList<LeagueCourse>?
)
