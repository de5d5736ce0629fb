package com.beldanex.league.model

import a.b.a.n.b

/**
 * Every field is nullable, so callers must check before using the group id or share url.
 */
data class AlipayResultBean(
  @b(name = "create_status")
  val createStatus: Int?,
  @b(name = "group_id")
  val groupId: Long?,
  @b(name = "share_url")
  val shareUrl: String?)
