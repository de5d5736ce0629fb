package com.beldanex.league.model

import a.b.a.n.b
import java.util.ArrayList

/**
 * commentNumber is a separate count, not derived from comments, which may be null.
 */
class CommentResultBean(@b(name = "comment_number") val commentNumber: Int, @b(name = "comments") val comments: ArrayList<CommentDetail>? = null)
