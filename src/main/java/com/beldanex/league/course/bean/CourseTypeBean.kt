/*
 * Holds course, coach, originator and video details in mutable fields that start as null or zero,
 * so an empty instance is valid. The nested UserSayBean is also Serializable, so it is serialized
 * together with the outer object.
 */
package com.beldanex.league.course.bean

import java.io.Serializable

class CourseTypeBean : Serializable {
    var course_id: Long = 0
    var name: String? = null
    var coach_name: String? = null
    var coach_age: String? = null
    var teach_year = 0
    /**
     * Typed Any?, so any caller must check what it holds before using it.
     */
    var coach_desc: Any? = null
    var course_desc: String? = null
    var coach_image: String? = null
    var video_url: String? = null
    var originator_img: String? = null
    var originator_name: String? = null
    var originator_desc: String? = null
    var originator_word: String? = null
    var user_say: UserSayBean? = null
    var send_word: String? = null
    var video_image_url: String? = null
    var new_image_url: String? = null

    class UserSayBean : Serializable {
        var content: String? = null
        var image_url: String? = null
        var name: String? = null
        var profession: String? = null
    }
}
