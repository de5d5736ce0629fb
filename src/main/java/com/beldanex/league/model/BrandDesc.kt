package com.beldanex.league.model

import a.b.a.n.b

/**
 * Both fields are nullable, so callers must handle an absent name or desc.
 */
data class BrandDesc(
  @b(name = "name")
  val name: String?,
  @b(name = "desc")
  val desc: String?)
