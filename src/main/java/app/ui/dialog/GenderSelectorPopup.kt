/*
 * Builds a full-width, focusable bottom popup with female, male and cancel choices, and dims the
 * host activity while it is open. Female and male clicks both go to the caller's listener, which
 * can tell them apart by the clicked view's id. Cancel only dismisses.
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
import com.beldanex.league.R

class GenderSelectorPopup(ac: Activity, itemClickListener: View.OnClickListener) : PopupWindow(ac) {
    var femaleButton : TextView
    var maleButton : TextView
    private val view: View
    var cancelButton : Button

    init {
        val inflater = ac.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        view = inflater.inflate(R.layout.gender_selector, null)

        femaleButton = view.findViewById(R.id.btn_female)
        maleButton = view.findViewById(R.id.btn_male)
        cancelButton = view.findViewById(R.id.btn_cancel)

        femaleButton.setOnClickListener(itemClickListener)
        maleButton.setOnClickListener(itemClickListener)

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
        // The dim is applied as soon as the popup is constructed, not when it is shown, by
        // lowering the whole activity window's alpha to 0.4.
        layoutParams.alpha = 0.4f
        ac.window.attributes = layoutParams

        // Reset dim effect on dismiss
        setOnDismissListener(GenderPopupDismissListener(ac))
    }

    /**
     * Restores the window alpha to 1 on every dismissal, whether from cancel, an outside touch or
     * the caller. This listener is the only place the dim is undone.
     */
    private class GenderPopupDismissListener(private val activity: Activity) :
        PopupWindow.OnDismissListener {
        override fun onDismiss() {
            val layoutParams = activity.window.attributes
            layoutParams.alpha = 1f
            activity.window.attributes = layoutParams
        }
    }
}
