/*
 * Handles a tap on a question row's action button by showing the customer-service overlay with the
 * app's WeChat id. When the overlay reports code 1, the listener shows a confirmation toast,
 * copies the id to the clipboard as plain text and tries to open WeChat. If WeChat does not open,
 * a second toast says it is not installed. The holder's context must be an Activity, since it is
 * cast before the overlay is shown.
 */
package app.base.ui

import android.app.Activity
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.view.View
import app.device.DeviceReporter
import app.util.ToastHelper
import com.beldanex.league.R
import com.beldanex.league.overlay.OverlayView

class ContactCopyClickListener(private val holder: QuestionViewHolder) : View.OnClickListener {
    override fun onClick(view: View) {
        OverlayView.showAddCustomerService(
            holder.context as Activity,
            holder.context.getString(R.string.TT_wx_id),
            object : OverlayView.OnPopClickListener {
                override fun onPopClick(code: Int, view: View) {
                    // Only code 1 starts the copy; the overlay's other codes do nothing here.
                    if (code == 1) {
                        val copyString: String = holder.context.getString(
                            R.string.toast_copy_official_wechat,
                            holder.context.getString(R.string.TT_wx_id),
                        )
                        ToastHelper.show(
                            copyString,
                            false,
                        )
                        val clipboard = holder.context
                            .getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                        val clip: ClipData = ClipData
                            .newPlainText("TT", holder.context.getString(R.string.TT_wx_id))
                        clipboard.setPrimaryClip(clip)
                        // A false return from openWXApp is taken to mean WeChat is not installed.
                        if (!DeviceReporter.wxApi.openWXApp()) {
                            ToastHelper.show(
                                R.string.toast_wx_uninstalled,
                                false,
                            )
                        }
                    }
                }
            },
            "常见问题页面",
            "微信号复制到粘贴板弹窗",
        )
    }
}
