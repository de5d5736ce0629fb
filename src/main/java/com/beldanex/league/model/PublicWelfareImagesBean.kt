/*
 * Serializable JSON-mapped image entry: keys width and height fill widths and heights, and url may
 * be absent.
 */
package com.beldanex.league.model

import com.alibaba.fastjson.annotation.JSONField
import java.io.Serializable

data class PublicWelfareImagesBean(
    @JSONField(name = "width") var widths: Int,
    @JSONField(name = "height") var heights: Int,
    @JSONField(name = "url") var url: String? = null

) : Serializable
