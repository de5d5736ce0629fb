/*
 * Holds one comment entry of CommentResultBean.comments, with comment_date read into a Date and
 * user_name mapped to name.
 */
package com.beldanex.league.model

import com.alibaba.fastjson.annotation.JSONField
import java.util.Date

/**
 * emotion is the only parameter with no default.
 */
class CommentDetail(
    @JSONField(name = "user_name")
    val name: String? = null,
    @JSONField(name = "head_url")
    val headUrl: String? = null,
    @JSONField(name = "emotion")
    val emotion: Int,
    @JSONField(name = "comment")
    val comment: String? = null,
    @JSONField(name = "comment_date")
    val date: Date? = null
)
