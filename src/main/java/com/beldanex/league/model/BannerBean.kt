/*
 * Maps banner JSON keys such as banner_url, activity_weight and inapp_jump onto mutable properties
 * through fastjson field names.
 */
package com.beldanex.league.model

import com.alibaba.fastjson.annotation.JSONField

/**
 * activityId, activityWeight and color are non-null with no default, so each must be given when
 * constructing; the text fields default to null.
 */
class BannerBean(
  @JSONField(name = "banner_url")
  var bannerUrl: String? = null,
  @JSONField(name = "new_banner_url")
  var newBannerUrl: String? = null,
  @JSONField(name = "link_url")
  var linkUrl: String? = null,
  @JSONField(name = "activity_id")
  var activityId: Long,
  @JSONField(name = "activity_weight")
  var activityWeight: Long,
  @JSONField(name = "activity_name")
  var activityName: String? = null,
  @JSONField(name = "act_type")
  var actType: String? = null,
  @JSONField(name = "date")
  var date: String? = null,
  @JSONField(name = "inapp_jump")
  var inAppJump: String? = null,
  @JSONField(name = "color")
  var color: Int)
