package com.beldanex.league.model

import a.b.a.n.b

/**
 * All fields are nullable; a null score means no score was given, which is distinct from a score
 * of 0.
 */
data class Comment(
    @b(name = "comment")
    val comment: String?,
    @b(name = "comment_date")
    val commentDate: String?,
    @b(name = "head_url")
    val headUrl: String?,
    @b(name = "labels")
    val labels: List<String>?,
    @b(name = "score")
    val score: Int?,
    @b(name = "user_name")
    val userName: String?
)
