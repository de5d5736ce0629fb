package com.beldanex.league.personal.model

import a.c.a.n.b

data class PurchasePersonalCourseUserModel(
    @b(name = "max_students") val maxStudents:Int?,//Int 最大人数
    @b(name = "student_list")  val studentList:List<Student>?//列表
)
