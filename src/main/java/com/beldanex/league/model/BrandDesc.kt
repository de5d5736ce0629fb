/*
 * Read-only data class mapping the name and desc JSON keys, both nullable.
 */
package com.beldanex.league.model

import com.alibaba.fastjson.annotation.JSONField

data class BrandDesc(
  @JSONField(name = "name")
  val name: String?,
  @JSONField(name = "desc")
  val desc: String?)
