package com.beldanex.league.live.model

import a.b.a.n.b

/**
 * Both fields are nullable, so a missing duration must be handled by callers.
 */
data class LiveingShowProductData(
  @b(name = "product_id") val productId: String?,
  @b(name = "show_duration") val showDuration: Long?
)
