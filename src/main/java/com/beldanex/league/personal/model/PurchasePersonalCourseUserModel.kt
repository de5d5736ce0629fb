/*
 * Holds a course's student capacity and its student list, mapped from JSON fields by fastjson.
 */
package com.beldanex.league.personal.model

import com.alibaba.fastjson.annotation.JSONField

data class PurchasePersonalCourseUserModel(
    @JSONField(name = "max_students") val maxStudents:Int?,//Int 最大人数
    @JSONField(name = "student_list")  val studentList:List<Student>?//列表
)
