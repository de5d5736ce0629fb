package com.beldanex.league.model

import a.b.a.n.b

/**
 * All eight sections are nullable without defaults, so each must be passed, even as null.
 */
data class HomeScheduleBgBean(

    @b(name = "session1")
    var session1: Session1?,
    @b(name = "session2")
    var session2: Session2?,
    @b(name = "course_session")
    var courseSession: CourseSession?,
    @b(name = "date_title_session")
    var dataTitleSession: DateTitleSession?,
    @b(name = "curriculum_session")
    var curriculumSession: CurriculumSession?,
    @b(name = "no_wait")
    var noWait: NoWait?,
    @b(name = "no_wait_btn")
    var noWaitBtn: NoWaitBtn?,
    @b(name = "chosen_course")
    var chosenCourse: ChosenCourse?

) {
    /**
     * Nested sections print through their own toString.
     */
    override fun toString(): String {
        return "HomeScheduleBgBean(session1=$session1, session2=$session2, courseSession=$courseSession, dataTitleSession=$dataTitleSession, curriculumSession=$curriculumSession, noWait=$noWait, noWaitBtn=$noWaitBtn, chosenCourse=$chosenCourse)"
    }

}
