/*
 * Only type and data must be given; desc, index and imageRes have defaults.
 */
package com.beldanex.league.course.bean

data class SubscribeCourseSuccessfulBean(
    var type: Int,
    var desc: String = "",
    var index: Int = 0,
    var imageRes:Int = 0,
    var data : Any?
)
