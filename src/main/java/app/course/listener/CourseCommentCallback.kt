/*
 * Fills the student rating section of the course detail screen from a comment response. Once the
 * checks pass, the comment count is always written. Name, avatar, date and text come from the
 * first comment only, and an empty list leaves those views as they were.
 */
package app.course.listener

import android.widget.TextView
import app.net.ApiClient
import app.util.DateFormatter
import app.util.ImageLoader
import com.beldanex.league.R
import com.beldanex.league.course.CourseDetailActivity
import com.beldanex.league.me.CircleImageView
import com.beldanex.league.model.CommentResultBean

class CourseCommentCallback(private val activity: CourseDetailActivity) : ApiClient.RequestCallback {
    override fun requestFinished(code: Int, data: Any?, message: String?) {
        // Nothing happens if the activity is no longer alive, the code is not 0 or there is no
        // data.
        if (!activity.isAlive || code != 0 || data == null) return

        val a = activity
        val bean = data as? CommentResultBean ?: return

        a.findViewById<TextView>(R.id.text_view_student_rating_number).text = bean.commentNumber.toString()
        if (bean.comments!!.isNotEmpty()) {
            val comment = bean.comments!![0]
            val name = comment.name
            a.findViewById<TextView>(R.id.text_view_comment_name).text = name

            val headUrl = comment.headUrl
            val circleImageView = a.findViewById<CircleImageView>(R.id.circle_image_comment_header)
            ImageLoader.loadAvatar(a, headUrl, circleImageView)

            a.findViewById<TextView>(R.id.tv_comment_date).text =
                DateFormatter.format(comment.date!!, "yyyy/MM/dd")
            a.findViewById<TextView>(R.id.text_view_rating_content).text = comment.comment
        }
    }
}
