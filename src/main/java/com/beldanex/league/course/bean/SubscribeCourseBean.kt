/*
 * Data class for one course option; equality and copy cover all seven fields.
 */
package com.beldanex.league.course.bean

data class SubscribeCourseBean(
    var id:Int,
    var itemType:Int,
    var courseImage:Int,
    var courseCheckedImage:Int,
    var coutseType:String,
    var coutseTypeNote:String,
    var isSelected : Boolean
)
