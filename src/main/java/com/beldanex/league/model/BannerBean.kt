package com.beldanex.league.model

import a.b.a.n.b

/**
 * activityId, activityWeight and color have no defaults and must always be supplied; every other
 * field may be omitted.
 */
class BannerBean(
  @b(name = "banner_url")
  var bannerUrl: String? = null,
  @b(name = "new_banner_url")
  var newBannerUrl: String? = null,
  @b(name = "link_url")
  var linkUrl: String? = null,
  @b(name = "activity_id")
  var activityId: Long,
  @b(name = "activity_weight")
  var activityWeight: Long,
  @b(name = "activity_name")
  var activityName: String? = null,
  @b(name = "act_type")
  var actType: String? = null,
  @b(name = "date")
  var date: String? = null,
  @b(name = "inapp_jump")
  var inAppJump: String? = null,
  @b(name = "color")
  var color: Int)
