package com.beldanex.league.model

import com.alibaba.fastjson.annotation.JSONField

/**
 * 精选课程
 */
data class ChosenCourse(@JSONField(name = "item_color")var color:Int)
