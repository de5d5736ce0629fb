/*
 * Describes one share-button click event: where the share started, how it was shared, whether it
 * succeeded and why not, and the course, coach and activity involved.
 */
package com.beldanex.league.model

/**
 * Only btnName and isShareSuccess have defaults, so callers must pass every other field, even the
 * nullable ones.
 */
data class ClickShareCourseDate(
    //点击分享按钮时投递数据所用内容
    var btnName: String? = null,
    var entry : String,
    var shareContentType: String,
    var shareMethod: String,
    var isShareSuccess: Boolean = false,
    var failureCause: String?,
    var shareType: String?,
    var classId: Long?,
    var className: String?,
    var classType: Int?,
    var coachGender: Int?,
    var coachName: String?,
    var actName: String,
    var actType: String
)
