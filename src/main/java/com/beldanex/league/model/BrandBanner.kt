package com.beldanex.league.model

import com.alibaba.fastjson.annotation.JSONField

/**
 * @desc banner
 */
data class BrandBanner(
  @JSONField(name = "banner_url")
  val bannerUrl: String?,
  @JSONField(name = "link_url")
  val linkUrl: String?,
  @JSONField(name = "video_url")
  var videoUrl: String?)
