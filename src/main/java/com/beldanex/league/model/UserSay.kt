/*
 * Holds a quote's content, image link, name and profession, each nullable and mapped from JSON
 * keys by fastjson.
 */
package com.beldanex.league.model

import com.alibaba.fastjson.annotation.JSONField

data class UserSay(
    @JSONField(name = "content") val content: String?,
    @JSONField(name = "image_url") val imageUrl: String?,
    @JSONField(name = "name") val name: String?,
    @JSONField(name = "profession") val profession: String?
)
