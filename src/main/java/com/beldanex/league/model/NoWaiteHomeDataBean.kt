/*
 * Maps new_user and appoint to nullable integers defaulting to 0, and courses to an optional
 * LeagueCourse list.
 */
package com.beldanex.league.model

import com.alibaba.fastjson.annotation.JSONField

data class NoWaiteHomeDataBean(
    @JSONField(name = "new_user") var NewUser: Int? = 0,
    @JSONField(name = "appoint") var appoint: Int? = 0,
    @JSONField(name = "courses") var course: ArrayList<LeagueCourse>? = null
)
