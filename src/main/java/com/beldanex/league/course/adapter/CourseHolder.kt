/*
 * Fills one schedule row from a LeagueCourse: the duration and name prefix, the name suffix, and
 * the main coach's name and avatar; the coach name is null when the course has no master coach.
 */
package com.beldanex.league.course.adapter

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import app.util.ImageLoader
import com.beldanex.league.R
import com.beldanex.league.me.adapter.BaseViewHolder
import com.beldanex.league.model.LeagueCourse

/**
 * 课表中的一节课：时长+课程名、教练
 */
class CourseHolder(view: View) : BaseViewHolder(view) {
    private val courseName: TextView = view.findViewById(R.id.course_name)
    private val courseNameEnd: TextView = view.findViewById(R.id.course_name_end)
    private val coachName: TextView = view.findViewById(R.id.coach_name)
    private val coachAvatar: ImageView = view.findViewById(R.id.coach_avatar)

    fun bindView(context: Context, course: LeagueCourse) {
        val start = course.startTime
        val end = course.endTime
        // Minutes are whole and truncated, so 2,730,000 ms between start and end gives 45. A null
        // prefix prints as nothing, and without both times only the prefix shows.
        courseName.text = if (start != null && end != null) "${(end.time - start.time) / 60000}' ${course.courseNamePre ?: ""}" else course.courseNamePre
        courseNameEnd.text = course.courseNameEnd
        coachName.text = course.masterCoach?.name
        ImageLoader.loadImage(context, course.masterCoach?.headUrl, coachAvatar)
    }
}
