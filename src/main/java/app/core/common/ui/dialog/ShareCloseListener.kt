package app.core.common.ui.dialog

import android.view.View
import com.beldanex.league.main.dialog.VideoShareDialog

/**
 * 点击分享弹窗外的遮罩关闭弹窗
 */
class ShareCloseListener(private val dialog: VideoShareDialog) : View.OnClickListener {

    /**
     * Dismisses on any click on the view it is attached to; the clicked view is not checked.
     */
    override fun onClick(v: View?) {
        dialog.dismiss()
    }
}
