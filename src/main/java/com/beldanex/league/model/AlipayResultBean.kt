/*
 * Maps the create_status, group_id and share_url JSON keys onto nullable, read-only properties.
 */
package com.beldanex.league.model

import com.alibaba.fastjson.annotation.JSONField

data class AlipayResultBean(
  @JSONField(name = "create_status")
  val createStatus: Int?,
  @JSONField(name = "group_id")
  val groupId: Long?,
  @JSONField(name = "share_url")
  val shareUrl: String?)
