/*
 * Reads a banner entry from JSON holding banner, link and video URLs, any of which may be null.
 */
package com.beldanex.league.model

import com.alibaba.fastjson.annotation.JSONField as JsonName

data class CoachDetaileBanner(
    @JsonName(name = "banner_url")
    val bannerUrl: String?,
    @JsonName(name = "link_url")
    val linkUrl: String?,
    @JsonName(name = "video_url")
    val videoUrl: String?
)
