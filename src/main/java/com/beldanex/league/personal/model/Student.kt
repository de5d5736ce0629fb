package com.beldanex.league.personal.model

import a.c.a.n.b

import java.util.Date

data class Student(
    @b(name = "name") val name:String?,//String 名字
    @b(name = "pay_dtime") val payDtime:Date?//Date 支付时间
)
