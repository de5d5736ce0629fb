/*
 * Reads a rating summary from JSON: an average score, a comment count, the comments and their
 * label strings, each of which may be null.
 */
package com.beldanex.league.model

import com.alibaba.fastjson.annotation.JSONField as JsonName

import java.util.ArrayList

data class CoachEvaluationData(
    @JsonName(name = "average_score")
    val averageScore: Int?,
    @JsonName(name = "comment_number")
    val commentNumber: Int?,
    @JsonName(name = "comments")
    val comments: List<Comment>?,
    @JsonName(name = "comments_label")
    val commentsLabel: ArrayList<String>?
)
