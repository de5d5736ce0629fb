package com.beldanex.league.model

import com.alibaba.fastjson.annotation.JSONField
import java.util.Date

/**
 * One order of the order list. packageType 3 is a group-buy order; readStatus 0 means the group
 * result has not been seen yet.
 */
class OrderModel(
  @JSONField(name = "image")
  var image: String? = null,
  @JSONField(name = "name")
  var name: String? = null,
  @JSONField(name = "create_time")
  var createTime: Date? = null,
  @JSONField(name = "end_time")
  var endTime: Date? = null,
  @JSONField(name = "price")
  var price: Float = 0f,
  @JSONField(name = "refund_status")
  var refundStatus: Int = 0,
  @JSONField(name = "package_type")
  var packageType: Long = 0L,
  @JSONField(name = "group_status")
  var groupStatus: String? = null,
  @JSONField(name = "read_status")
  var readStatus: Int? = null,
  @JSONField(name = "group_id")
  var groupId: Long? = null)
