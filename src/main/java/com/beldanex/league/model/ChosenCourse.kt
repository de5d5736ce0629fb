package com.beldanex.league.model

import a.b.a.n.b

/**
 * 精选课程
 */
data class ChosenCourse(@b(name = "item_color")var color:Int)
