/*
 * Opens the exclusive replay screen from an upcoming-course card, forwarding the course's isNew
 * value and the optional button data.
 */
package app.course.holder

import android.content.Intent
import android.view.View
import com.beldanex.league.main.ExclusiveReplayActivity
import com.beldanex.league.main.MainActivity
import com.beldanex.league.model.LeagueCourse
import com.beldanex.league.model.NoWaitBtn

class ReplayClickListener(private val holder: CourseViewHolder2, private val course: LeagueCourse, private val button: NoWaitBtn?) :
    View.OnClickListener {
    override fun onClick(v: View?) {
        // Throws ClassCastException unless the holder lives in MainActivity.
        val activity = holder.itemView.context as MainActivity
        val intent = Intent(activity, ExclusiveReplayActivity::class.java)
        intent.putExtra("isNew", course.isNew)
        // The extra key is spelled "noWaiteBtn"; the receiving screen must read that exact key.
        intent.putExtra("noWaiteBtn",button)
        activity.startActivity(intent)
    }
}
