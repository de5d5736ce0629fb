package com.beldanex.league.model

import a.b.a.n.b

/**
 * @Description: 品牌页面课程和教练
 */
data class BrandDetaileCourseBean(
    @b(name = "coach_list") val coachList: MutableList<Coach>?,
    @b(name = "course_list") val courseList: MutableList<LeagueCourse>?
)
