/*
 * A custom View that draws a thin three-shade track along its bottom edge, a green rounded
 * progress fill, white dots at each stage's end time, and a fading tooltip naming a stage.
 * setStages stores the stages and a reference time, then starts a Timer that, every 30 seconds,
 * looks up the stage under the current progress on the main-thread handler. When that stage name
 * changes, it sets once to true. setProgress resizes the fill and, while once is true, starts a
 * 3-second countdown whose finish hides the tooltip and sets once again. Touching shows the stage
 * under the finger until release.
 */
package com.beldanex.league.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.RectF
import android.os.CountDownTimer
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import androidx.core.content.ContextCompat
import app.util.ToastHelper
import com.beldanex.league.R
import com.beldanex.league.base.FitApplication
import com.beldanex.league.model.LeagueCourse
import java.util.Date
import java.util.Timer
import java.util.TimerTask

private fun getAppDisplayMetrics(context: Context) = context.resources.displayMetrics

// Converts a dp value to pixels using the application's display density
private val Int.dip: Int
    get() = (this * getAppDisplayMetrics(FitApplication.context).density + 0.5f).toInt()

class TTProgressBar @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    private var barPaint: Paint
    private var dotPaint: Paint
    private var progressPaint: Paint
    private var tipBackgroundPaint: Paint
    private var tipTextPaint: Paint
    private lateinit var leftRect: Rect
    private lateinit var middleRect: Rect
    private lateinit var rightRect: Rect
    private lateinit var progressRect: RectF
    private lateinit var tipsRect: RectF
    // Fraction of the width filled green; it starts at 0.2 and changes only in setProgress.
    private var progressRatio = 0.2f
    private var tipText = ""
    // Divisor for both the progress ratio and the seconds-to-pixels mapping of stage dots; by
    // default 100dp in pixels, e.g. density 3 gives (300 + 0.5) truncated to 300.
    private var maxValue =
        (100 * getAppDisplayMetrics(FitApplication.context).density + 0.5f).toInt()
    // Time that maps to x = 0 when placing stage dots.
    private var referenceTime = Date()
    private var barHeight =
        (6 * getAppDisplayMetrics(FitApplication.context).density + 0.5f).toInt()
    private var tipHeight =
        (24 * getAppDisplayMetrics(FitApplication.context).density + 0.5f).toInt()
    private var stageTips = ArrayList<LeagueCourse.StateTimeTips>()
    private var timer: Timer? = null
    private var countDownTimer: CountDownTimer? = null
    // Gate for the tooltip countdown: setProgress starts one only while this is true and clears
    // it; onFinish and a stage-name change set it again.
    var once = false
    private var ready = false
    // Left x of the tooltip, moved by getStageNameAt so the bubble sits on the stage boundary.
    private var tipOffset = 0f
    private var lastTipText: String
    private var useSeek = false
    private var slidingListener: SlidingListener? = null

    init {
        barPaint = Paint().apply {
            isAntiAlias = true
            color = ContextCompat.getColor(context, R.color.light_grey_20)
            style = Paint.Style.FILL
        }
        progressPaint = Paint().apply {
            isAntiAlias = true
            strokeWidth = barHeight.toFloat()
            color = ContextCompat.getColor(context, R.color.light_green_72)
            style = Paint.Style.FILL
            strokeCap = Paint.Cap.ROUND
        }

        dotPaint = Paint().apply {
            isAntiAlias = true
            color = Color.WHITE
            style = Paint.Style.FILL
        }
        tipBackgroundPaint = Paint().apply {
            isAntiAlias = true
            color = Color.BLACK
            // Alpha 0 keeps the tooltip invisible until a touch raises it.
            alpha = 0
            style = Paint.Style.FILL
        }
        tipTextPaint = Paint().apply {
            isAntiAlias = true
            color = Color.WHITE
            style = Paint.Style.FILL
            alpha = 0
            textSize =
                (10 * getAppDisplayMetrics(FitApplication.context).density + 0.5f).toInt()
                    .toFloat()
        }
        // Starts armed so the first setProgress after stages are set can start a countdown.
        once = true
        lastTipText = ""
        this.ready = true
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // The track is split 25% / 45% / 30% of the width, each barHeight tall at the bottom; e.g.
        // width 1000 gives 0..250, 250..700 and 700..1000.
        leftRect = Rect(0, height - barHeight, (width * 0.25).toInt(), height)
        middleRect = Rect(
            (width * 0.25).toInt(),
            height - barHeight,
            (width * 0.25).toInt() + (width * 0.45).toInt(),
            height
        )
        rightRect = Rect(
            (width * 0.25).toInt() + (width * 0.45).toInt(),
            height - barHeight,
            width,
            height
        )
        progressRect = RectF(
            0f,
            (height - barHeight).toFloat(),
            progressRatio * width,
            height.toFloat()
        )
        // Initial tooltip box is sized to a fixed sample label at 10dp text with 10dp padding on
        // each side, and stops 5dp short of tipHeight.
        tipsRect = RectF(
            tipOffset,
            0f,
            tipOffset + measureTextWidth("准备活动", 10.dip.toFloat(), 10.dip, 10.dip),
            (tipHeight - 5.dip).toFloat()
        )
    }

    override fun onTouchEvent(event: MotionEvent?): Boolean {
        when (event?.action) {
            MotionEvent.ACTION_DOWN -> {
                if (useSeek) slidingListener?.onStartSliding()
                if (!stageTips.isEmpty()) {
                    // getStageNameAt also moves tipOffset and tipsRect as a side effect; the
                    // background alpha becomes 76 (255 * 0.3 truncated).
                    tipText = getStageNameAt(event.x)
                    tipBackgroundPaint.alpha = (255 * 0.3).toInt()
                    tipTextPaint.alpha = 255
                    postInvalidate()
                }
            }
            MotionEvent.ACTION_UP -> {
                if (useSeek) slidingListener?.onStopSliding()
                if (!stageTips.isEmpty()) {
                    tipBackgroundPaint.alpha = 0
                    tipTextPaint.alpha = 0
                    postInvalidate()
                }
            }
            MotionEvent.ACTION_MOVE -> {
                // no need
            }
        }
        // Returning true on ACTION_DOWN makes the view receive the matching ACTION_UP that hides
        // the tooltip.
        return super.onTouchEvent(event) || event?.action == MotionEvent.ACTION_DOWN
    }

    fun setMax(max: Int) {
        maxValue = max
    }

    fun setUseSeek(useSeek: Boolean) {
        this.useSeek = useSeek
    }

    fun setSlidingListener(listener: SlidingListener) {
        slidingListener = listener
    }

    interface SlidingListener {
        fun onStartSliding()
        fun onStopSliding()
    }

    // If either argument is null, the call changes nothing. Any earlier Timer is cancelled before
    // a new one is made, so only one polling loop runs; the first run is immediate, then every
    // 30000 ms, on the Timer's own thread.
    fun setStages(tips: ArrayList<LeagueCourse.StateTimeTips>?, latestReachableTime: Date?) {
        if (tips != null && latestReachableTime != null) {
            referenceTime = latestReachableTime
            stageTips.clear()
            stageTips.addAll(tips)
            postInvalidate()
            timer?.cancel()
            timer?.purge()
            timer = Timer()
            timer?.schedule(object : TimerTask() {
                override fun run() {
                    if (stageTips.isNotEmpty()) {
                        initTips()
                    }
                }
            }, 0, 30 * 1000)

        }
    }

    // Stops both timers and empties the stages, so later draws show no dots and the touch handlers
    // skip the tooltip.
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        timer?.cancel()
        timer?.purge()
        countDownTimer?.cancel()
        stageTips.clear()
    }

    override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)

        // Draw full length color rectangle by three parts
        barPaint.color = ContextCompat.getColor(context, R.color.light_grey_20)
        canvas?.drawRect(leftRect, barPaint)

        barPaint.color = ContextCompat.getColor(context, R.color.light_grey_30)
        canvas?.drawRect(middleRect, barPaint)

        barPaint.color = ContextCompat.getColor(context, R.color.light_grey_40)
        canvas?.drawRect(rightRect, barPaint)

        // Draw progress
        canvas?.drawRoundRect(
            progressRect, barHeight.toFloat(), barHeight.toFloat(),
            progressPaint
        )
        // Dot x is seconds since referenceTime over maxValue times width; e.g. an end 150 s after
        // reference, maxValue 300 and width 900 give x = 450. Dots sit centred in the bar with
        // half its height as radius.
        for (t in stageTips) {
            val endTime = t.stateEndTime
            if (endTime != null) {
                canvas?.let {
                    it.drawCircle(
                        (endTime.time - referenceTime.time) / 1000.0f / maxValue * width,
                        height - barHeight / 2f,
                        barHeight / 2f,
                        dotPaint
                    )
                }
            }
        }
        // The tooltip is drawn whenever text exists; whether it is seen depends only on the
        // paints' alpha. The baseline is 10dp from the box's left and 6dp above its bottom.
        if (tipText.isNotEmpty()) {
            canvas?.drawRoundRect(tipsRect, tipHeight.toFloat(), tipHeight.toFloat(), tipBackgroundPaint)
            canvas?.drawText(tipText, tipsRect.left + (10 * getAppDisplayMetrics(FitApplication.context).density + 0.5f).toInt(), tipsRect.bottom - (6 * getAppDisplayMetrics(FitApplication.context).density + 0.5f).toInt(), tipTextPaint)
        }

    }

    // progress uses the same units as maxValue; e.g. 60 of 300 gives ratio 0.2, filling a fifth of
    // the width.
    fun setProgress(progress: Int) {
        progressRatio = progress.toFloat() / maxValue
        progressRect = RectF(
            0f,
            (height - barHeight).toFloat(),
            progressRatio * width,
            height.toFloat()
        )
        postInvalidate()
        if (stageTips.isNotEmpty() && once) {
            // once is checked again inside the posted block, so several setProgress calls made
            // before it runs still start only one countdown of 3 s with 1 s ticks.
            ToastHelper.handler.post {
                val x = progressRatio * width
                if (once) {
                    once = false
                    countDownTimer?.cancel()
                    countDownTimer = TipCountDownTimer(x, 3000L, 1000L)
                    countDownTimer?.start()
                }
            }
        }
    }

    // Walks stages from last to first. Once a stage's end x lies left of offset and a later stage
    // exists, the offset falls in that later stage, whose tooltip is centred on the boundary.
    // Otherwise it falls back to the first stage at x = 0. Callers check that stageTips is
    // non-empty, since the fallback reads index 0. Example: ends at 200 and 500 with offset 350
    // returns the second stage.
    fun getStageNameAt(offset: Float): String {
        for (i in stageTips.indices.reversed()) {
            if (stageTips[i].stateEndTime != null) {
                val next =
                    (stageTips[i].stateEndTime!!.time - referenceTime.time) / 1000.0f / maxValue * width
                if (next < offset && i + 1 < stageTips.size) {
                    tipOffset =
                        next - measureTextWidth(
                            stageTips[i + 1].stageName ?: "",
                            10.dip.toFloat(),
                            10.dip,
                            10.dip
                        ) / 2
                    setTipRecF(i + 1)
                    return stageTips[i + 1].stageName ?: ""
                }
            }
        }
        tipOffset = 0f
        setTipRecF(0)
        return stageTips[0].stageName ?: ""
    }

    // Builds a fresh Paint at the given text size and returns the truncated text width plus both
    // paddings.
    fun measureTextWidth(text: String, textSize: Float, paddingLeft: Int, paddingRight: Int): Int {
        val widthPaint = Paint().apply {
            this.textSize = textSize
        }
        return widthPaint.measureText(text).toInt() + paddingLeft + paddingRight
    }

    // Resizes the tooltip box to stage i's name, starting at the current tipOffset.
    private fun setTipRecF(i: Int) {
        tipsRect = RectF(
            tipOffset,
            0f,
            tipOffset + measureTextWidth(stageTips[i].stageName ?: "", 10.dip.toFloat(), 10.dip, 10.dip),
            (tipHeight - 5.dip).toFloat()
        )
    }

    private fun initTips() {
        // Posted to the main handler because the Timer calls this off the UI thread. Only a change
        // of stage re-arms once, so the next setProgress can start a new countdown.
        ToastHelper.handler.post {
            val stageName = getStageNameAt(progressRatio * width)
            if (lastTipText != stageName) {
                lastTipText = stageName
                once = true
            }
        }
    }

    inner class TipCountDownTimer(var x: Float, millisInFuture: Long, countDownInterval: Long) :
        CountDownTimer(millisInFuture, countDownInterval) {
        override fun onTick(millisUntilFinished: Long) {
        }

        /**
         * Hides the tooltip and re-arms once for the next setProgress.
         */
        override fun onFinish() {
            tipBackgroundPaint.alpha = 0
            tipTextPaint.alpha = 0
            postInvalidate()
            once = true
            countDownTimer?.cancel()
        }
    }

}
