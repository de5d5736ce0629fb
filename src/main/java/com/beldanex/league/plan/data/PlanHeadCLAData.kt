/*
 * Holds four summary counts read from JSON keys of the same names; each is nullable, so a missing
 * value can stay null.
 */
package com.beldanex.league.plan.data

import com.alibaba.fastjson.annotation.JSONField

data class PlanHeadCLAData(
    @JSONField(name = "attended")
    val attended: Int?,
    @JSONField(name = "calorie")
    val calorie: Int?,
    @JSONField(name = "total")
    val total: Int?,
    @JSONField(name = "trainingTime")
    val trainingTime: Int?
){
    override fun toString(): String {
        return "PlanHeadCLAData(attended=$attended, calorie=$calorie, total=$total, trainingTime=$trainingTime)"
    }
}
