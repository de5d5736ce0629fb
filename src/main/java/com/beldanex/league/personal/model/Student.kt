/*
 * Holds a student's name and payment time, read by fastjson from the name and pay_dtime fields.
 */
package com.beldanex.league.personal.model

import com.alibaba.fastjson.annotation.JSONField

import java.util.Date

data class Student(
    @JSONField(name = "name") val name:String?,//String 名字
    @JSONField(name = "pay_dtime") val payDtime:Date?//Date 支付时间
)
