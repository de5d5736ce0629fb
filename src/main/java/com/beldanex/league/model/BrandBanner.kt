package com.beldanex.league.model

import a.b.a.n.b

/**
 * @desc banner
 */
data class BrandBanner(
  @b(name = "banner_url")
  val bannerUrl: String?,
  @b(name = "link_url")
  val linkUrl: String?,
  @b(name = "video_url")
  var videoUrl: String?)
