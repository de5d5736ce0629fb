/*
 * A live-room overlay that inflates its layout into itself and fills a title, a tip text and a top
 * image from XML attributes. It can also load a background image from a URL. Taps on the container
 * frame go to the registered listener, which must also be a LiveOffNetListener. They toggle that
 * activity's message panel only while LiveRoomActivity reports it as live. show makes the layer
 * visible and can fade it in over 300 ms.
 */
package com.beldanex.league.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.animation.AlphaAnimation
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import app.live.listener.LiveOffNetListener
import app.util.ImageLoader
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented
import com.beldanex.league.R
import com.beldanex.league.live.ui.LiveRoomActivity

/**
 * 直播断网的图层
 */
class LiveOffNetView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : LinearLayout(context, attrs, defStyleAttr), View.OnClickListener {

    private var tipText: TextView? = null

    interface ContainerListener  {
    }

    private var containerListener: ContainerListener? = null

    lateinit var recommendTitle: RecommendView
    lateinit var topImage: ImageView

    fun setText(tip: String) {
        tipText?.text = tip
    }


    init {
        inflate(context, 2131492975, this)
        // Attribute index 1 is the title, 2 the tip text and 0 the top image; the array is
        // recycled only after all three are read.
        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.LiveOffNetView)
        tipText = findViewById(R.id.tv_content)
        topImage = findViewById(R.id.image_view_over)
        recommendTitle = findViewById<RecommendView>(R.id.recommend_view)
        recommendTitle.setTitle(
            typedArray.getString(1).orEmpty()
        )

        val text = typedArray.getString(2)
        tipText?.text = text
        topImage.setImageDrawable(typedArray.getDrawable(0))
        typedArray.recycle()

        val frameLayoutContainer = findViewById<FrameLayout>(R.id.frame_layout_container)
        frameLayoutContainer?.setOnClickListener(this)
    }

    @SensorsDataInstrumented
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.frame_layout_container -> {
                containerListener?.let {
                    // This cast throws ClassCastException if the registered listener is a
                    // ContainerListener that is not also a LiveOffNetListener.
                    it as LiveOffNetListener
                    if (LiveRoomActivity.isLiveActive(it.activity)) {
                        it.activity.toggleMessagePanel()
                    }
                }
            }
        }
        // Tracking is reported for every click, whichever view was tapped and whether or not the
        // panel toggled.
        SensorsDataAutoTrackHelper.trackViewOnClick(v)
    }

    /**
     * 底图
     */
    fun setBg(url: String?) {
        ImageLoader.loadImage(
            context,
            url,
            findViewById(R.id.image_view_bg),
        )
    }

    // shows the layer, fading it in when animate is set (the small-class room's end screen)
    fun show(animate: Boolean) {
        visibility = View.VISIBLE
        if (animate) startAnimation(AlphaAnimation(0f, 1f).apply { duration = 300 })
    }

    fun setContainerListener(listener: ContainerListener) {
        containerListener = listener
    }
}
