/*
 * Draws a circular progress ring for a fraction between 0 and 1, and switches to a completed look
 * once that fraction reaches 1. The completed look changes the background and which child labels
 * of the inflated view_share_count layout are visible. Callers write rate; its setter clamps the
 * value and posts a redraw. Only when the value crosses 1 in either direction does the posted work
 * also switch the labels and background. onDraw reads rate and the paints built in init, and draws
 * nothing once complete.
 */
package com.beldanex.league.live.ui

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import app.util.ToastHelper
import com.beldanex.league.R
import com.beldanex.league.base.FitApplication

class ShareCountView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : RelativeLayout(context, attrs, defStyleAttr) {

    private lateinit var bgPaint: Paint
    private lateinit var circlePaint: Paint
    private var trackColor: Int = 0
    private var progressColor: Int = 0
    /**
     * Assigning the progress fraction clamps it to 0..1, so 1.4 is stored as 1 and -0.2 as 0. The
     * initial 0 bypasses the setter, so construction posts nothing.
     */
    var rate: Float = 0f
        set(rate) {

            // true when the new value crosses the completion threshold
            val shouldChange : Boolean = (rate >= 1f) xor (field >= 1f)
            field = if(rate > 1f) {
                1f
            } else if(rate < 0) {
                0f
            } else {
                rate
            }

            // The redraw and view changes run in a Runnable posted to ToastHelper.handler rather
            // than inline. That Runnable rereads rate when it runs, so a later assignment made in
            // between decides which look is applied.
            ToastHelper.handler.post(object: Runnable{
                override fun run() {
                    invalidate()
                    if (shouldChange) {
                        if(this@ShareCountView.rate >= 1) {
                            setBackgroundResource(R.mipmap.live_progress_yes)
                            (findViewById<TextView>(R.id.share_count_button_tv)).visibility = View.GONE
                            // A tag of 1 on the add-one label keeps it hidden in the completed
                            // look.
                            if ((findViewById<TextView>(R.id.share_count_addone_tv)).tag != 1){
                                (findViewById<TextView>(R.id.share_count_addone_tv)).visibility = View.VISIBLE
                            }
                            (findViewById<TextView>(R.id.share_count_share_tv)).visibility = View.VISIBLE
                        } else {
                            setBackgroundColor(Color.TRANSPARENT)
                            (findViewById<TextView>(R.id.share_count_button_tv)).visibility = View.VISIBLE
                            (findViewById<TextView>(R.id.share_count_addone_tv)).visibility = View.GONE
                            (findViewById<TextView>(R.id.share_count_share_tv)).visibility = View.GONE
                        }
                    }
                }
            })
        }

    var delegate: ((ShareCountView)->Unit)? = null

    fun isComplete() : Boolean {
        return rate >= 1
    }

    override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)
        canvas?.run {
            if(!isComplete()) {
                val w : Float = width.toFloat()
                val h : Float = height.toFloat()
                // diameter of the progress ring: 52dp
                val size : Float = (FitApplication.context.resources.displayMetrics.density * 52 + 0.5f).toInt().toFloat()
                val iw = ((w - size) / 2)
                val ih = ((h - size) / 2)
                circlePaint.color = trackColor
                drawCircle(w / 2, h / 2, size / 2, bgPaint)
                drawCircle(w / 2, h / 2, size / 2, circlePaint)
                circlePaint.color = progressColor
                // The arc starts at 180 degrees, the left of the ring, and sweeps 360*rate
                // clockwise, so rate 0.25 gives a 90-degree arc ending at the top.
                drawArc(RectF(iw, ih, iw + size, ih + size), 180f, 360f * rate, false, circlePaint)
            }
        }
    }

    init {
        // Giving this ViewGroup a background also lets it run onDraw, which a layout with no
        // background skips.
        setBackgroundColor(Color.TRANSPARENT)
        View.inflate(context, R.layout.view_share_count, this)
        bgPaint = Paint().apply {
            color = Color.WHITE
            style = Paint.Style.FILL
            isAntiAlias = true
        }
        circlePaint = Paint().apply {
            strokeWidth = FitApplication.context.resources.displayMetrics.density * 3 + 0.5f
            style = Paint.Style.STROKE
            isAntiAlias = true
        }

        setOnClickListener {
            if(isComplete()){
                (findViewById<TextView>(R.id.share_count_button_tv)).visibility = View.GONE
            } else {
                ToastHelper.showToast(R.string.ping_view , false)
            }

        }

        trackColor = 0xFFFDF1B2.toInt()
        progressColor = 0xFFFCCE2C.toInt()
    }
}
