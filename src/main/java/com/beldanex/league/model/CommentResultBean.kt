/*
 * Pairs the comment_number count with an optional list of CommentDetail entries.
 */
package com.beldanex.league.model

import com.alibaba.fastjson.annotation.JSONField
import java.util.ArrayList

/**
 * comments defaults to null, so check it before iterating.
 */
class CommentResultBean(@JSONField(name = "comment_number") val commentNumber: Int, @JSONField(name = "comments") val comments: ArrayList<CommentDetail>? = null)
