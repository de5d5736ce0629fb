/*
 * Gathers a purchase page payload: a list of PurchaseAdData plus nested objects under keys such as
 * pay_reason and vip_right.
 */
package com.beldanex.league.purchase.model

import com.alibaba.fastjson.annotation.JSONField as FieldName

/**
 * Every field is nullable, so a section absent from the JSON arrives as null.
 */
data class PurchaseData(
    @FieldName(name = "hide_pay_guide") val hidePayGuide: Int?,
    @FieldName(name = "ad_list") val adList: List<PurchaseAdData>?,
    @FieldName(name = "pay_reason") val payReason: PayReason?,
    @FieldName(name = "save_money") val saveMoney: SaveMoney?,
    @FieldName(name = "title_first") val titleFirst: String?,
    @FieldName(name = "user_agreement") val userAgreement: UserAgreement?,
    @FieldName(name = "user_feedback") val userFeedback: UserFeedback?,
    @FieldName(name = "vip_right") val vipRight: VipRight?
)
