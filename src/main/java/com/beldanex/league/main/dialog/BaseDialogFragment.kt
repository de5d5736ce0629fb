/*
 * Base dialog that restyles its window each time it starts: it paints the window_background color,
 * turns off cancelling, and lays the window out full width and content height. The window is
 * placed at the gravity getGravity returns, which subclasses may override.
 */
package com.beldanex.league.main.dialog

import android.graphics.drawable.ColorDrawable
import android.util.DisplayMetrics
import android.view.Gravity
import android.view.WindowManager
import androidx.core.content.ContextCompat
import androidx.fragment.app.DialogFragment
import com.beldanex.league.R

open class BaseDialogFragment : DialogFragment() {
    override fun onStart() {
        super.onStart()
        val dialog = dialog
        var params: WindowManager.LayoutParams? = null
        if (dialog != null) {
            val window = dialog.window
            // activity!! throws if the fragment is not attached when onStart runs.
            window?.setBackgroundDrawable(
                    ColorDrawable(ContextCompat.getColor(activity!!, R.color
                            .window_background)))
        }
        // A non-cancelable dialog is not closed by back or by an outside touch, only by dismiss or
        // dismissDialog.
        isCancelable = false
        val displayMetrics = DisplayMetrics()
        activity?.windowManager?.defaultDisplay?.getMetrics(displayMetrics)
        val dialogWindow = dialog?.window
        if (dialogWindow != null) {
            params = dialogWindow.attributes
        }
        if (params != null) {
            params.gravity = getGravity()
        }
        if (params != null) {
            params.width = WindowManager.LayoutParams.MATCH_PARENT
        }
        if (params != null) {
            params.height = WindowManager.LayoutParams.WRAP_CONTENT
        }
        // Assigning the attributes again makes the window apply the gravity and size changes.
        dialogWindow?.attributes = params
    }

    /**
     * Default placement is centered; subclasses override this to position the dialog differently.
     */
    open fun getGravity(): Int {
        return Gravity.CENTER
    }

    // the name the subclasses use for dismiss()
    fun dismissDialog() = dismiss()
}
