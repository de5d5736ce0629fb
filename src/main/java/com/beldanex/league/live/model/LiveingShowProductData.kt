/*
 * Fastjson maps a product id and show duration from snake_case keys.
 */
package com.beldanex.league.live.model

import com.alibaba.fastjson.annotation.JSONField

data class LiveingShowProductData(
  @JSONField(name = "product_id") val productId: String?,
  @JSONField(name = "show_duration") val showDuration: Long?
)
