package com.beldanex.league.model

import a.b.a.n.b
import java.util.Date

/**
 * Unlike BannerBean, date is a Date, and needLogin and activityId must always be given.
 */
class BannerM(
  @b(name = "date")
  var date: Date? = null,
  @b(name = "need_login")
  var needLogin: Int,
  @b(name = "activity_name")
  var activityName: String? = null,
  @b(name = "banner_url")
  var bannerUrl: String? = null,
  @b(name = "act_type")
  var actType: String? = null,
  @b(name = "inner_jump")
  var innerJump: String? = null,// 内部跳转
  @b(name = "link_url")
  var linkUrl: String? = null,
  @b(name = "activity_id")
  var activityId: Int)
