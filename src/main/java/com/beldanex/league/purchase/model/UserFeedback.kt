package com.beldanex.league.purchase.model

import a.c.a.n.b
import java.util.ArrayList

data class UserFeedback(
    @b(name = "feedback_list")
    val feedbackList: ArrayList<Feedback>?,
    @b(name = "title")
    val title: String?,
    @b(name = "auto_slide")
    val autoSlide: Int?
)
