package com.beldanex.league.model

import a.b.a.n.b
import java.util.Date

/**
 * Every parameter has a default, so this can be built with no arguments: ids and liveNums start at
 * 0, times at null.
 */
class CustomAppointmentModel(
    @b(name = "course_id")
    var courseId: Long = 0,
    @b(name = "id")
    var id: Long = 0,
    @b(name = "c_time")
    var cTime: Date? = null,
    @b(name = "end_time")
    var endTime: Date? = null,

    @b(name = "live_nums")
    var liveNums: Int = 0
)
