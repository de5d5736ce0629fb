package com.beldanex.league.model

import a.b.a.n.b

/**
 * Not a data class, so equality is by identity; all four counts are required.
 */
class StatisticalResultBean(
    @b(name = "total")
    var total: Int,
    @b(name = "attended")
    var attended: Int,
    @b(name = "training_time")
    var trainingTime: Int,
    @b(name = "calorie")
    var calorie: Int
)
