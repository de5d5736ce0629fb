package com.beldanex.league.model

import a.b.a.n.b

/**
 * Every size field is a non-null Int, so each always holds a number; only the URL may be null.
 */
data class CourseSession(
    @b(name = "image_url")
    var url: String?,
    @b(name = "top")
    var top: Int,
    @b(name = "bottom")
    var bottom: Int,
    @b(name = "width")
    var width: Int,
    @b(name = "height")
    var height: Int
)
