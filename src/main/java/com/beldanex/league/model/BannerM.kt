/*
 * Maps a second banner JSON shape onto mutable properties, with the date key read into a
 * java.util.Date.
 */
package com.beldanex.league.model

import com.alibaba.fastjson.annotation.JSONField
import java.util.Date

/**
 * needLogin and activityId are non-null Ints with no default; every other field may be null.
 */
class BannerM(
  @JSONField(name = "date")
  var date: Date? = null,
  @JSONField(name = "need_login")
  var needLogin: Int,
  @JSONField(name = "activity_name")
  var activityName: String? = null,
  @JSONField(name = "banner_url")
  var bannerUrl: String? = null,
  @JSONField(name = "act_type")
  var actType: String? = null,
  @JSONField(name = "inner_jump")
  var innerJump: String? = null,// 内部跳转
  @JSONField(name = "link_url")
  var linkUrl: String? = null,
  @JSONField(name = "activity_id")
  var activityId: Int)
