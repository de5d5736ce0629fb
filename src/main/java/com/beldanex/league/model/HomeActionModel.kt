/*
 * Serializable JSON model for a home action; every property has a default, which gives a
 * no-argument constructor for fastjson to fill.
 */
package com.beldanex.league.model

import com.alibaba.fastjson.annotation.JSONField
import java.io.Serializable

class HomeActionModel : Serializable {
    @JSONField(name = "button_url")
    var buttonUrl: String? = null

    @JSONField(name = "skip_url")
    var skipUrl: String? = null

    /**
     * Typed Any? so the JSON length value is kept whatever its type.
     */
    @JSONField(name = "length")
    var length: Any? = null

    @JSONField(name = "image_url")
    var imageUrl: String? = null

    @JSONField(name = "width")
    var width = 0

    @JSONField(name = "height")
    var height = 0

    @JSONField(name = "on_line")
    var onLine = 0
}
