/*
 * Holds summary counts parsed by fastjson from total, attended, training_time and calorie; every
 * field is a non-null Int.
 */
package com.beldanex.league.model

import com.alibaba.fastjson.annotation.JSONField

class StatisticalResultBean(
    @JSONField(name = "total")
    var total: Int,
    @JSONField(name = "attended")
    var attended: Int,
    @JSONField(name = "training_time")
    var trainingTime: Int,
    @JSONField(name = "calorie")
    var calorie: Int
)
