package com.beldanex.league.model

import a.b.a.n.b
import java.util.Date

/**
 * emotion is the only field with no default, so every construction must supply it; as a plain
 * class it compares by identity, not by value.
 */
class CommentDetail(
    @b(name = "user_name")
    val name: String? = null,
    @b(name = "head_url")
    val headUrl: String? = null,
    @b(name = "emotion")
    val emotion: Int,
    @b(name = "comment")
    val comment: String? = null,
    @b(name = "comment_date")
    val date: Date? = null
)
