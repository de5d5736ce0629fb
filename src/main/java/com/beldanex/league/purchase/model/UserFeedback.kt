/*
 * Fastjson maps the snake_case keys feedback_list, title and auto_slide onto these nullable
 * camelCase properties by their JSONField names.
 */
package com.beldanex.league.purchase.model

import com.alibaba.fastjson.annotation.JSONField
import java.util.ArrayList

data class UserFeedback(
    @JSONField(name = "feedback_list")
    val feedbackList: ArrayList<Feedback>?,
    @JSONField(name = "title")
    val title: String?,
    @JSONField(name = "auto_slide")
    val autoSlide: Int?
)
