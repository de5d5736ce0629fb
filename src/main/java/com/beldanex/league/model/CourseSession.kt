/*
 * Describes one course image by its URL plus top, bottom, width and height numbers from JSON.
 */
package com.beldanex.league.model

import com.alibaba.fastjson.annotation.JSONField

/**
 * Properties are var, so they can change after parsing, and the data class's equals compares all
 * five.
 */
data class CourseSession(
    @JSONField(name = "image_url")
    var url: String?,
    @JSONField(name = "top")
    var top: Int,
    @JSONField(name = "bottom")
    var bottom: Int,
    @JSONField(name = "width")
    var width: Int,
    @JSONField(name = "height")
    var height: Int
)
