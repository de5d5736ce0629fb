package com.beldanex.league.live.model

/**
 * Holds product fields. All are nullable except showUrl and clickUrl, which are required.
 */
data class CourseLiveProductData(
  var inappJumpStr: String?,
  var productImg: String?,
  var productName: String?,
  var productPrice: String?,
  var showUrl: String
  , var clickUrl: String
)
