/*
 * Serializable JSON-mapped record: a tags list, optional text and URL fields, background size, and
 * optional PublicWelfareImagesBean images.
 */
package com.beldanex.league.model

import com.alibaba.fastjson.annotation.JSONField
import java.io.Serializable
import java.util.ArrayList

/**
 * tags, width and height lack defaults, so callers must supply them; welfare_bg_width and
 * welfare_bg_height fill width and height.
 */
class PublicWelfareResultBean(
    @JSONField(name = "tags") var tags: ArrayList<String>,
    @JSONField(name = "icon_url") var icon_url: String? = null,
    @JSONField(name = "type_id") var typeId: String? = null,
    @JSONField(name = "name") var name: String? = null,
    @JSONField(name = "desc") var desc: String? = null,
    @JSONField(name = "slogan") var slogan: String? = null,
    @JSONField(name = "welfare_bg") var welfareBg: String? = null,
    @JSONField(name = "welfare_bg_width") var width: Int,
    @JSONField(name = "welfare_bg_height") var height: Int,
    @JSONField(name = "images") var images: ArrayList<PublicWelfareImagesBean>? = null
) : Serializable
