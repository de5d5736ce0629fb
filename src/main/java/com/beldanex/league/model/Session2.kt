/*
 * Carries the same nullable image fields as Session1, each read by fastjson from snake_case keys
 * like skip_url.
 */
package com.beldanex.league.model

import com.alibaba.fastjson.annotation.JSONField

data class Session2(
    @JSONField(name = "image_url")
    var url: String?,
    @JSONField(name = "skip_url")
    var skipUrl: String?,
    @JSONField(name = "native")
    var native: Int?,
    @JSONField(name = "width")
    //图片宽度
    var width: Int?,
    @JSONField(name = "height")
    //图片高度
    var height: Int?
)
