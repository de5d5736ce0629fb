/*
 * Carries one course's details and its coach as a Java-serializable value; every field is mutable,
 * and id defaults to an empty string when it is not given.
 */
package com.beldanex.league.plan.data

import java.io.Serializable
import java.util.Date

data class DialogRattingCoachEventData(
    /**
     * 课程ID
     */
    var classId: Long,
    /**
     * 课程名称
     */
    var className: String?,
    /**
     * 课程类型
     */
    var classType: Int,
    /**
     * 教练性别
     */
    var coachGender: Int?,
    /**
     * 教练姓名
     */
    var coachName: String?,
    /**
     * 课程开始时间
     */
    var courseSTime: Date?,
    /**
     * 课程结束时间
     */
    var courseEndTime: Date?,
    var source: String,
    var id: String = ""
) : Serializable {
    /**
     * Prints every constructor property in declaration order, in the same shape a data class would
     * generate.
     */
    override fun toString(): String {
        return "DialogRattingCoachEventData(classId=$classId, className=$className, classType=$classType, coachGender=$coachGender, coachName=$coachName, courseSTime=$courseSTime, courseEndTime=$courseEndTime, source=$source, id=$id)"
    }
}
