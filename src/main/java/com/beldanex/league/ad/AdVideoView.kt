/*
 * A VideoView that fills the space its parent offers rather than keeping the video's aspect ratio.
 */
package com.beldanex.league.ad

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.VideoView

class AdVideoView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : VideoView(context, attrs, defStyleAttr) {

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        // getDefaultSize returns the spec's size for EXACTLY and AT_MOST, and 0 when the spec is
        // UNSPECIFIED.
        setMeasuredDimension(getDefaultSize(0, widthMeasureSpec), getDefaultSize(0, heightMeasureSpec))
    }

}
