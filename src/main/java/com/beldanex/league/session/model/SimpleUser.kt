package com.beldanex.league.session.model

import com.alibaba.fastjson.annotation.JSONField

import java.io.Serializable

/**
 * A user as other users see them: id, name, avatar and sex.
 */
open class SimpleUser(
    var id: Long = 0L,
    var name: String? = null,
    @JSONField(name = "head_img_url") var headUrl: String? = null,
    @JSONField(name = "sex") var gender: Int = 0
) : Serializable
