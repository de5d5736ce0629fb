/*
 * Holds one coach record read by fastjson, where each @JSONField name gives the JSON key for that
 * property, and implements Serializable.
 */
package com.beldanex.league.model

import com.alibaba.fastjson.annotation.JSONField
import java.io.Serializable

data class CoachInfo(
    @JSONField(name = "id")
    val id: String?,
    @JSONField(name = "img")
    val img: String?,
    @JSONField(name = "name")
    val name: String?,
    @JSONField(name = "sex")
    val sex: String?
) : Serializable {
    /**
     * These properties sit in the class body, so the data class's equals, hashCode, copy and
     * toString ignore them.
     */
    @JSONField(name = "coach_tag")
    var coachTag: String? = null
    @JSONField(name = "is_king")
    var isKing: String? = null
    @JSONField(name = "king_image_url")
    var kingImageUrl: String? = null
}
