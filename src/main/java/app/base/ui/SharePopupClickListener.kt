/*
 * On an icon tap, builds a new QrCodeSelectorPopup for the holder's Activity, stores it in
 * holder.window and shows it at the bottom of the window.
 */
package app.base.ui

import android.app.Activity
import android.view.Gravity
import android.view.View
import app.ui.dialog.QrCodeSelectorPopup

class SharePopupClickListener(private val holder: QuestionViewHolder) : View.OnClickListener {
    override fun onClick(view: View) {
        holder.window = QrCodeSelectorPopup(
            holder.context as Activity,
            holder,
        )
        holder.window.showAtLocation(holder.iconView, Gravity.BOTTOM, 0, 0)
    }
}
