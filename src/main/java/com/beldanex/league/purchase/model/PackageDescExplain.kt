package com.beldanex.league.purchase.model

import a.c.a.n.b

data class PackageDescExplain(

	@b(name = "left") val left: Double?,

	@b(name = "show") val show: Int?,

	@b(name = "top") val top: Double?,

	@b(name = "rule_title") val ruleTitle: String?,

	@b(name = "rule_content") val ruleContent: String?,

	@b(name = "rule_keyword_start") val ruleKeywordStart: Int?,

	@b(name = "rule_keyword_end") val ruleKeywordEnd: Int?,

	@b(name = "rule_copy_word") val ruleCopyWord: String?
)
