/*
 * Holds one advertisement entry as nullable fields, each bound through the aliased fastjson
 * JSONField annotation to a snake_case JSON key such as click_report_url.
 */
package com.beldanex.league.purchase.model

import com.alibaba.fastjson.annotation.JSONField as FieldName

/**
 * Every property is nullable, so a key missing from the JSON leaves null and callers must check
 * before use. Only sourceOnLineTime is a var with a null default, so it can be left out at
 * construction and assigned later.
 */
data class PurchaseAdData(@FieldName(name = "click_report_url") val clickReportUrl: String?,
                          @FieldName(name = "click_url") val clickUrl: String?,
                          @FieldName(name = "duration") val duration: Int?,
                          @FieldName(name = "expired_time") val expiredTime: String?,
                          @FieldName(name = "full_screen") val fullScreen: Int?,
                          @FieldName(name = "height") val height: Int?,
                          @FieldName(name = "id") val id: Long?,
                          @FieldName(name = "inapp_jump") val inAppJump: String?,
                          @FieldName(name = "jump_type") val jumpType: Int?,
                          @FieldName(name = "show_duration_url") val showDurationUrl: String?,
                          @FieldName(name = "show_url") val showUrl: String?,
                          @FieldName(name = "source_url") val sourceUrl: String?,
                          @FieldName(name = "theme") val theme: Int?,
                          @FieldName(name = "type") val type: Int?,
                          @FieldName(name = "width") val width: Int?,
                          @FieldName(name = "source_online_time") var sourceOnLineTime: String? = null)
