package com.beldanex.league.plan.data

import a.b.a.n.b

/**
 * Every count is nullable, so readers must handle null for each field.
 */
data class PlanHeadCLAData(
    @b(name = "attended")
    val attended: Int?,
    @b(name = "calorie")
    val calorie: Int?,
    @b(name = "total")
    val total: Int?,
    @b(name = "trainingTime")
    val trainingTime: Int?
){
    override fun toString(): String {
        return "PlanHeadCLAData(attended=$attended, calorie=$calorie, total=$total, trainingTime=$trainingTime)"
    }
}
