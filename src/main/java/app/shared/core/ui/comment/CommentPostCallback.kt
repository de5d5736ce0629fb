/*
 * On success, reloads the dialog's comments for its video, using an empty id when no video is set.
 * On failure, it shows the message as a toast if one came.
 */
package app.shared.core.ui.comment

import app.net.ApiClient
import app.util.ToastHelper
import com.beldanex.league.main.dialog.CommentDialog

/**
 * 发表评论后刷新评论列表
 */
class CommentPostCallback(private val dialog: CommentDialog) : ApiClient.RequestCallback {

    override fun requestFinished(code: Int, data: Any?, msg: String?) {
        if (code == 0) {
            dialog.loadComments(dialog.video?.videoId ?: "")
        } else if (!msg.isNullOrEmpty()) {
            ToastHelper.showToast(msg, true)
        }
    }
}
