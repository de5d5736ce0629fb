/*
 * Binds a question row: a tap on the icon opens a QR-code selector popup, and a tap on the action
 * button starts the WeChat contact flow. Both listeners read this holder's context and views.
 * window is set only by SharePopupClickListener, so reading it before the icon is tapped throws.
 * As an ItemClickListener, the holder reacts to position 0 by asking a QuestionActivity host to
 * restore its picture selection.
 */
package app.base.ui

import android.content.Context
import android.view.View
import android.widget.Button
import android.widget.ImageView
import app.common2.ItemClickListener
import app.ui.dialog.QrCodeSelectorPopup
import com.beldanex.league.R
import com.beldanex.league.me.activity.QuestionActivity
import com.beldanex.league.me.bean.DataBean

class QuestionViewHolder(val context: Context, itemView: View) : BaseViewHolder(itemView),
    ItemClickListener {
    lateinit var window: QrCodeSelectorPopup
    var iconView: ImageView? = itemView.findViewById(R.id.title_image)
    var actionButton: Button = itemView.findViewById(R.id.button_action)

    fun bind(dataBean: DataBean) {
        // iconView is nullable; if the row has no title_image view, no popup listener is attached.
        iconView?.setOnClickListener(
            SharePopupClickListener(
                this,
            ),
        )

        actionButton.setOnClickListener(
            ContactCopyClickListener(
                this,
            ),
        )
    }

    override fun onItemClick(view: View, position: Int) {
        if (position == 0) {
            if (context is QuestionActivity) {
                context.restorePictureSelection()
            }
        }
    }
}
