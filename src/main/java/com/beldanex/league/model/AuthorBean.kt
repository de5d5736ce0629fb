/*
 * Maps the JSON fields name and head_img into a Serializable author record.
 */
package com.beldanex.league.model

import com.alibaba.fastjson.annotation.JSONField

import java.io.Serializable

// author of a feed video
class AuthorBean : Serializable {

    @JSONField(name = "name")
    var name: String? = null

    @JSONField(name = "head_img")
    var headUrl: String? = null
}
