/*
 * Turns controller-bar actions into dialogs for one video and receives the comment count back. The
 * comment dialog gets this object as its count listener, so updateCommentCount writes the new
 * count to the bean and shows it on the bar.
 */
package app.league.core.main

import android.view.View
import app.main.core.listener.ActionListener
import app.shared.core.data.CommentCountCallback
import com.beldanex.league.main.VideoActivity
import com.beldanex.league.main.dialog.CommentDialog
import com.beldanex.league.main.dialog.VideoShareDialog
import com.beldanex.league.main.view.ControllerView
import com.beldanex.league.model.VideoBean

/**
 * 视频控制栏：1 分享，0 评论；评论数回填到控制栏
 */
class ControllerListener(
    private val activity: VideoActivity,
    private val video: VideoBean,
    private val controllerView: ControllerView
) : ActionListener, CommentCountCallback {

    override fun onAction(view: View, action: Int) {
        when (action) {
            // Any action other than 0 or 1 does nothing.
            1 -> VideoShareDialog.newInstance(video).show(activity.supportFragmentManager, "video_share")
            0 -> CommentDialog.newInstance(video).also { it.commentCountListener = this }
                .show(activity.supportFragmentManager, "video_comment")
        }
    }

    override fun updateCommentCount(count: Int) {
        // Written to the bean as well as the bar, so both hold the same count.
        video.commentCount = count
        controllerView.setCommentNum(count)
    }
}
