/*
 * A RelativeLayout that records the left, top and right system window insets whenever they are
 * delivered. It passes on only the bottom inset, so the default handling sees zero on the other
 * three sides.
 */
package com.beldanex.league.utils

import android.content.Context
import android.graphics.Rect
import android.os.Build
import android.util.AttributeSet
import android.util.Log
import android.view.WindowInsets
import android.widget.RelativeLayout

class FullScreenRelativeLayout: RelativeLayout  {

    /**
     * Slots are left, top and right, and slot 3 is never written, so it stays 0.
     */
    val insets = intArrayOf(0, 0, 0, 0)

    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet): super(context, attrs)

    override fun fitSystemWindows(insets: Rect): Boolean {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH) {
            // 获取导航栏对应的区域，并保存这些数据
            this.insets[0] = insets.left
            this.insets[1] = insets.top
            this.insets[2] = insets.right
        }

        // Unlike onApplyWindowInsets, this passes the full rectangle on unchanged.
        return super.fitSystemWindows(insets)
    }

    override fun onApplyWindowInsets(insets: WindowInsets): WindowInsets {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH) {
            this.insets[0] = insets.systemWindowInsetLeft
            Log.e("mInsets[0]", "" + this.insets[0])
            this.insets[1] = insets.systemWindowInsetTop
            Log.e("mInsets[1]", "" + this.insets[1])
            this.insets[2] = insets.systemWindowInsetRight
            Log.e("mInsets[2]", "" + this.insets[2])
        }

        // For example, insets (0, 63, 0, 126) are passed on as (0, 0, 0, 126).
        return super.onApplyWindowInsets(insets.replaceSystemWindowInsets(
                0, 0, 0,
                insets.systemWindowInsetBottom))
    }
}
