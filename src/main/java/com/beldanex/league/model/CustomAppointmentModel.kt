/*
 * Holds one appointment record: course and record ids, c_time and end_time parsed as Date, and
 * live_nums.
 */
package com.beldanex.league.model

import com.alibaba.fastjson.annotation.JSONField
import java.util.Date

/**
 * Every parameter has a default, so the JVM class also gets a no-argument constructor.
 */
class CustomAppointmentModel(
    @JSONField(name = "course_id")
    var courseId: Long = 0,
    @JSONField(name = "id")
    var id: Long = 0,
    @JSONField(name = "c_time")
    var cTime: Date? = null,
    @JSONField(name = "end_time")
    var endTime: Date? = null,

    @JSONField(name = "live_nums")
    var liveNums: Int = 0
)
