/*
 * Opens the live room for one course when its card is tapped, passing the course and a fixed
 * source label as extras.
 */
package app.course.holder

import android.app.Activity
import android.content.Intent
import android.view.View
import com.beldanex.league.live.ui.LiveRoomActivity
import com.beldanex.league.model.LeagueCourse

/**
 * item点击跳转到开播课程
 */
class LiveRoomClickListener(val holder: CourseViewHolder3, private val course: LeagueCourse) :
    View.OnClickListener {
    override fun onClick(v: View?) {
        // The holder's context must be an Activity, or this cast throws.
        val activity = holder.itemView.context as Activity
        val intent = Intent(activity, LiveRoomActivity::class.java)
        intent.putExtra("COURSE", course)
        intent.putExtra("source","首页开播课程板块")
        // Request code 2 is how the hosting activity tells this screen's result apart.
        activity.startActivityForResult(intent, 2)

    }
}
