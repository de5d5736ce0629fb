/*
 * Applies sizes and margins given in design units to a view's existing layout params, converting
 * them through AutoLayout. Every conversion calls getInstance, so AutoLayout.init must have run
 * first. adjustView takes the LinearLayout path for LinearLayout params and otherwise casts to
 * ConstraintLayout params, which throws ClassCastException for any other params type. Widths and
 * left/right margins scale by width; heights and top/bottom margins scale by height.
 */
package app.util

import android.view.View
import android.view.ViewGroup.LayoutParams.FILL_PARENT
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.widget.LinearLayout

import androidx.constraintlayout.widget.ConstraintLayout

object LayoutUtils {
    fun adjustView(view: View, width: Int, height: Int, topMargin: Int, bottomMargin: Int, leftMargin: Int, rightMargin: Int) =
        if (view.layoutParams is LinearLayout.LayoutParams) applyLinearLayout(view, width, height, topMargin, bottomMargin, leftMargin, rightMargin)
        else applyConstraintLayout(view, width, height, topMargin, bottomMargin, leftMargin, rightMargin)

    fun applyConstraintLayout(view: View, width: Int, height: Int,
                              topMargin: Int, bottomMargin: Int,
                              leftMargin: Int, rightMargin: Int) {

        val params = view.layoutParams as ConstraintLayout.LayoutParams
        // MATCH_PARENT and FILL_PARENT are both -1 and WRAP_CONTENT is -2, so only these sentinels
        // pass through unscaled; every other value, including 0, is scaled.
        params.width = if (width != WRAP_CONTENT
                                && width != MATCH_PARENT
                                && width != FILL_PARENT) {
            AutoLayout.getInstance().widthToScreen(width)
        } else {
            width
        }
        params.height = if (height != WRAP_CONTENT
                                 && height != MATCH_PARENT
                                 && height != FILL_PARENT){
            AutoLayout.getInstance().heightToScreen(height)
        } else {
            height
        }
        // Margins have no sentinel check, so they are always scaled, and 0 stays 0.
        params.topMargin = AutoLayout.getInstance().heightToScreen(topMargin)
        params.bottomMargin = AutoLayout.getInstance().heightToScreen(bottomMargin)
        params.leftMargin = AutoLayout.getInstance().widthToScreen(leftMargin)
        params.rightMargin = AutoLayout.getInstance().widthToScreen(rightMargin)
        // Assigning the params back through the view setter makes the view request a new layout.
        view.layoutParams = params
    }

    fun applyLinearLayout(view: View, width: Int, height: Int,
                          topMargin: Int, bottomMargin: Int,
                          leftMargin: Int, rightMargin: Int) {

        val params: LinearLayout.LayoutParams = view.layoutParams as LinearLayout.LayoutParams
        // Same rules as the ConstraintLayout path, with the conditions written inverted.
        params.width = if (width == WRAP_CONTENT
                                    || width == MATCH_PARENT
                                    || width == FILL_PARENT) {
            width
        } else {
            AutoLayout.getInstance().widthToScreen(width)
        }
        params.height = if (height == WRAP_CONTENT
                                 || height == MATCH_PARENT
                                 || height == FILL_PARENT) {
            height
        } else {
            AutoLayout.getInstance().heightToScreen(height)
        }
        params.topMargin = AutoLayout.getInstance().heightToScreen(topMargin)
        params.bottomMargin = AutoLayout.getInstance().heightToScreen(bottomMargin)
        params.leftMargin = AutoLayout.getInstance().widthToScreen(leftMargin)
        params.rightMargin = AutoLayout.getInstance().widthToScreen(rightMargin)
        view.layoutParams = params
    }
}
