/*
 * Maps the snake_case keys of a fastjson object to camelCase properties through each @JSONField
 * name.
 */
package com.beldanex.league.purchase.model

import com.alibaba.fastjson.annotation.JSONField

/**
 * All properties are nullable, so a key absent from the JSON leaves its property null.
 */
data class PackageDescExplain(

	@JSONField(name = "left") val left: Double?,

	@JSONField(name = "show") val show: Int?,

	@JSONField(name = "top") val top: Double?,

	@JSONField(name = "rule_title") val ruleTitle: String?,

	@JSONField(name = "rule_content") val ruleContent: String?,

	@JSONField(name = "rule_keyword_start") val ruleKeywordStart: Int?,

	@JSONField(name = "rule_keyword_end") val ruleKeywordEnd: Int?,

	@JSONField(name = "rule_copy_word") val ruleCopyWord: String?
)
