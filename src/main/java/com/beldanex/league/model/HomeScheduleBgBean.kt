/*
 * Groups the home schedule background settings, one nullable section per JSON key, so any section
 * missing from the response stays null.
 */
package com.beldanex.league.model

import com.alibaba.fastjson.annotation.JSONField

data class HomeScheduleBgBean(

    @JSONField(name = "session1")
    var session1: Session1?,
    @JSONField(name = "session2")
    var session2: Session2?,
    @JSONField(name = "course_session")
    var courseSession: CourseSession?,
    @JSONField(name = "date_title_session")
    var dataTitleSession: DateTitleSession?,
    @JSONField(name = "curriculum_session")
    var curriculumSession: CurriculumSession?,
    @JSONField(name = "no_wait")
    var noWait: NoWait?,
    @JSONField(name = "no_wait_btn")
    var noWaitBtn: NoWaitBtn?,
    @JSONField(name = "chosen_course")
    var chosenCourse: ChosenCourse?

) {
    /**
     * Lists all eight sections by property name.
     */
    override fun toString(): String {
        return "HomeScheduleBgBean(session1=$session1, session2=$session2, courseSession=$courseSession, dataTitleSession=$dataTitleSession, curriculumSession=$curriculumSession, noWait=$noWait, noWaitBtn=$noWaitBtn, chosenCourse=$chosenCourse)"
    }

}
