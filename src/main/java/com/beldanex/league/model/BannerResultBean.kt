/*
 * Maps the banner_url, link_url and video_url JSON keys; only videoUrl may be null.
 */
package com.beldanex.league.model

import com.alibaba.fastjson.annotation.JSONField

class BannerResultBean(
        @JSONField(name = "banner_url")
        var bannerUrl: String,
        @JSONField(name = "link_url")
        var linkUrl: String,
        @JSONField(name = "video_url")
        var videoUrl: String?)
