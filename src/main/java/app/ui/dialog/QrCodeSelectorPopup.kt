/*
 * Shows a full-width bottom popup with a store option and a cancel button, and dims the host
 * activity while it is up. Tapping the store text reports position 0 to the ItemClickListener and
 * then dismisses. The listener gets the popup's root view, not the tapped view. Cancel dismisses
 * without calling the listener. The dim is set in the constructor and undone only by the dismiss
 * listener.
 */
package app.ui.dialog

import android.app.Activity
import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.PopupWindow
import android.widget.TextView
import androidx.core.content.ContextCompat
import app.common2.ItemClickListener
import com.beldanex.league.R

class QrCodeSelectorPopup(ac: Activity, itemClickListener: ItemClickListener) : PopupWindow(ac) {
    private val view: View
    private val storeTextView: TextView
    private val cancelButton: Button

    init {
        val inflater = ac.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        view = inflater.inflate(R.layout.qr_code_selector, null)

        storeTextView = view.findViewById(R.id.text_view_store)
        cancelButton = view.findViewById(R.id.btn_cancel)

        storeTextView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                val id = view.id
                if (id == R.id.btn_cancel) {
                    if (itemClickListener != null) {
                        itemClickListener.onItemClick( this@QrCodeSelectorPopup.view,-1)
                    }
                } else if (id == R.id.text_view_store) {
                    if (itemClickListener != null) {
                        itemClickListener.onItemClick( this@QrCodeSelectorPopup.view,0)
                    }
                }
                // Dismiss runs after the listener call, so the listener still sees the popup
                // showing. The dismiss listener then restores the window alpha.
                dismiss()
            }
        })

        cancelButton.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                dismiss()
            }
        })

        contentView = view
        width = ViewGroup.LayoutParams.MATCH_PARENT
        height = ViewGroup.LayoutParams.WRAP_CONTENT
        isFocusable = true
        animationStyle = R.style.DialogAnimation
        setBackgroundDrawable(ColorDrawable(ContextCompat.getColor(view.context, R.color.textFieldBg)))

        // Apply dim effect
        val window = ac.window
        val layoutParams = window.attributes
        // An alpha of 0.4 makes the whole activity window translucent, not just a scrim, until the
        // popup is dismissed.
        layoutParams.alpha = 0.4f
        ac.window.attributes = layoutParams

        // Reset dim effect on dismiss
        setOnDismissListener(QrPopupDismissListener(ac))
    }

    /**
     * Sets the window alpha back to 1 on each dismissal, covering both buttons and any other way
     * the popup closes.
     */
    private class QrPopupDismissListener(private val activity: Activity) :
        PopupWindow.OnDismissListener {
        override fun onDismiss() {
            val layoutParams = activity.window.attributes
            layoutParams.alpha = 1f
            activity.window.attributes = layoutParams
        }
    }
}
