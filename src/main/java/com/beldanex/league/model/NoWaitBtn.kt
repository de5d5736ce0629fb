/*
 * Holds a serializable JSON-mapped button record: button and image URLs with integer width and
 * height.
 */
package com.beldanex.league.model

import com.alibaba.fastjson.annotation.JSONField
import java.io.Serializable

data class NoWaitBtn(
    @JSONField(name = "button_url") var btnUrl: String?,
    @JSONField(name = "image_url") var imageUrl: String?,
    @JSONField(name = "width") var width: Int,
    @JSONField(name = "height") var height: Int,
) : Serializable
