package com.beldanex.league.model

import a.b.a.n.b

/**
 * bannerUrl and linkUrl are non-null; only videoUrl may be null.
 */
class BannerResultBean(
        @b(name = "banner_url")
        var bannerUrl: String,
        @b(name = "link_url")
        var linkUrl: String,
        @b(name = "video_url")
        var videoUrl: String?)
