/*
 * VideoView that takes the space its parent offers instead of the video's own size. onMeasure sets
 * each dimension from its spec through getDefaultSize, with 0 as the fallback.
 */
package com.beldanex.league.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.VideoView

class FullScreenVideoView : VideoView {
    constructor(context: Context?) : super(context)
    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    )

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // For an EXACTLY or AT_MOST spec of 1080 this gives 1080; for an UNSPECIFIED spec it gives
        // 0.
        val width: Int = View.getDefaultSize(0, widthMeasureSpec)
        val height: Int = View.getDefaultSize(0, heightMeasureSpec)
        this.setMeasuredDimension(width, height)
    }
}
