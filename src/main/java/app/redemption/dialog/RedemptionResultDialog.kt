/*
 * The dialog cannot be cancelled by back or by a touch outside it. onCreate reads days and wires
 * the runnables, so set them before the dialog is first shown.
 */
package app.redemption.dialog

import android.app.Activity
import android.app.Dialog
import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView
import com.beldanex.league.R

/**
 * 兑换成功弹窗：显示兑换到的会员天数。去上课按钮执行 onDismiss，关闭按钮执行 onClose。
 */
class RedemptionResultDialog(activity: Activity) : Dialog(activity) {

    var days: Int = 0
    var onDismiss: Runnable? = null
    var onClose: Runnable? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_redemption_result)
        setCancelable(false)
        findViewById<TextView>(R.id.redemption_result_days).text =
            context.getString(R.string.redemption_result_days, days)
        findViewById<TextView>(R.id.redemption_result_go).setOnClickListener {
            dismiss()
            onDismiss?.run()
        }
        // Close runs onClose but does not dismiss the dialog here; onClose has to do that.
        findViewById<ImageView>(R.id.redemption_result_close).setOnClickListener {
            onClose?.run()
        }
    }
}
