package com.beldanex.league.model

import a.b.a.n.b

/**
 * Holds just a nullable image URL, with none of the size fields CourseSession carries.
 */
data class CurriculumSession(
    @b(name = "image_url")
    var url: String?
)
