/*
 * Maps one user comment from JSON, binding keys such as comment_date and head_url to camelCase
 * properties through @JSONField.
 */
package com.beldanex.league.model

import com.alibaba.fastjson.annotation.JSONField

/**
 * commentDate stays raw text here, while CommentDetail parses the same key into a Date.
 */
data class Comment(
    @JSONField(name = "comment")
    val comment: String?,
    @JSONField(name = "comment_date")
    val commentDate: String?,
    @JSONField(name = "head_url")
    val headUrl: String?,
    @JSONField(name = "labels")
    val labels: List<String>?,
    @JSONField(name = "score")
    val score: Int?,
    @JSONField(name = "user_name")
    val userName: String?
)
