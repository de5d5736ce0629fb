/*
 * Maps four JSON fields of one comment; the date is kept as the raw string, not parsed into a
 * Date.
 */
package com.beldanex.league.model

import com.alibaba.fastjson.annotation.JSONField

// a comment on a feed video
class CommentBean {

    @JSONField(name = "comment")
    var comment: String? = null

    @JSONField(name = "comment_date")
    var commentDate: String? = null

    @JSONField(name = "head_url")
    var headUrl: String? = null

    @JSONField(name = "user_name")
    var userName: String? = null
}
