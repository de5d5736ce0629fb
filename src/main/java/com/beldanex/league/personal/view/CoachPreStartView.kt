/*
 * Builds, entirely in code, a full-size overlay: a background image, a centred status line, a hint
 * and a pill-shaped feedback button stacked below it, and a rounded time label pinned to the
 * bottom. The feedback views start invisible. Callers switch to the feedback state with
 * showFeedBackPrompt, toggle the button with setFeedBackState, change the bottom text with
 * setBottomTime and fill the background with loadImage. A tap on the enabled feedback button
 * reaches actionListener with code 1.
 */
package com.beldanex.league.personal.view

import app.util.ImageLoader
import app.main.core.listener.ActionListener
import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented
import com.beldanex.league.R
import com.beldanex.league.base.FitApplication

/**
 * Implements OnClickListener itself, so one onClick handles the clicks from both feedback views
 * that register this view.
 */
class CoachPreStartView : RelativeLayout, View.OnClickListener {

    @JvmOverloads
    constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : super(
        context,
        attrs,
        defStyleAttr
    )

    /**
     * Children are added in drawing order, so the full-size image added first sits beneath every
     * label.
     */
    init {
        setBackgroundColor(Color.TRANSPARENT)
        imageView = ImageView(context).apply {
            scaleType = ImageView.ScaleType.CENTER_CROP
        }
        addView(imageView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))

        timeTv = TextView(context).apply {
            setTextColor(0xFFFFFFFF.toInt())

            background = GradientDrawable().apply {
                shape = GradientDrawable.RECTANGLE
                // Converts 16dp to pixels. At density 2 this gives 32.5px, kept as a float because
                // cornerRadius takes one.
                cornerRadius = FitApplication.instance.resources.displayMetrics.density * 16f + 0.5f
                setColor(ContextCompat.getColor(context, R.color.black_10))
            }

            text = "到家时你好"
            gravity = Gravity.CENTER
            textSize = 12f
            typeface = Typeface.DEFAULT_BOLD
        }

        // Width 170dp and height 32dp are rounded to pixels. At density 2 the width is 170*2+0.5 =
        // 340.5, which is truncated to 340.
        addView(
            timeTv, LayoutParams(
                (FitApplication.instance.resources.displayMetrics.density * 170 + 0.5f).toInt(),
                (FitApplication.instance.resources.displayMetrics.density * 32 + 0.5f).toInt()
            ).apply {
                addRule(ALIGN_PARENT_BOTTOM)
                addRule(CENTER_HORIZONTAL)
                bottomMargin = (FitApplication.instance.resources.displayMetrics.density * 30 + 0.5f).toInt()
            })

        coachTv = TextView(context).apply {
            setTextColor(0xCCFFFFFF.toInt())
            textSize = 15f
            // The id is the anchor for feedBackTips' BELOW rule; without it the hint would not
            // stack under this text.
            id = R.id.coach_tv
            typeface = Typeface.DEFAULT_BOLD
            // Initial status text; showFeedBackPrompt replaces it.
            setText(R.string.library_coach_not_in_service)
            setBackgroundColor(Color.TRANSPARENT)
        }

        addView(
            coachTv,
            LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT).apply {
                addRule(RelativeLayout.CENTER_IN_PARENT)
            })

        feedBackTips = TextView(context).apply {
            textSize = 12f
            setTextColor(0xCCFFFFFF.toInt())
            id = R.id.feedback_tips
            setText(R.string.library_not_support_online)
            // The hint registers the shared listener too, but onClick only forwards clicks from
            // feedBack, so taps on the hint are only tracked.
            setOnClickListener(this@CoachPreStartView)
            gravity = Gravity.CENTER
            // INVISIBLE rather than GONE, so the hint keeps its space in the layout while hidden.
            visibility = View.INVISIBLE
        }
        addView(
            feedBackTips,
            LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT).apply {
                topMargin = (FitApplication.instance.resources.displayMetrics.density * 9 + 0.5f).toInt()
                addRule(RelativeLayout.BELOW, R.id.coach_tv)
                addRule(RelativeLayout.CENTER_HORIZONTAL)
            })

        feedBack = TextView(context).apply {
            textSize = 12f
            setTextColor(0xFFFFFFFF.toInt())
            setText(R.string.library_feed_back)
            background = GradientDrawable().apply {
                shape = GradientDrawable.RECTANGLE
                // A 999dp radius far exceeds the 32dp height, giving fully rounded ends.
                cornerRadius = FitApplication.instance.resources.displayMetrics.density * 999f + 0.5f
                setColor(ContextCompat.getColor(this@CoachPreStartView.context, R.color.blue_red))
            }
            setOnClickListener(this@CoachPreStartView)
            gravity = Gravity.CENTER
            visibility = View.INVISIBLE
        }
        addView(
            feedBack,
            LayoutParams(
                (FitApplication.instance.resources.displayMetrics.density * 120 + 0.5f).toInt(),
                (FitApplication.instance.resources.displayMetrics.density * 32 + 0.5f).toInt()
            ).apply {
                topMargin = (FitApplication.instance.resources.displayMetrics.density * 34 + 0.5f).toInt()
                // Anchored below the hint, which itself sits below coachTv, so the three views
                // stack down from the centre.
                addRule(RelativeLayout.BELOW, R.id.feedback_tips)
                addRule(RelativeLayout.CENTER_HORIZONTAL)
            })
    }

    /**
     * These fields have no initializers, so declaring them after the init block is fine. Kotlin
     * runs initializers in order, and lateinit fields without one do not overwrite what init
     * assigned.
     */
    private lateinit var imageView: ImageView
    private lateinit var timeTv: TextView
    private lateinit var coachTv: TextView
    private lateinit var feedBackTips: TextView
    private lateinit var feedBack: TextView

    /**
     * Receives onAction(feedBack, 1) for each click on the clickable button. While this is null,
     * clicks are only tracked.
     */
    var actionListener: ActionListener? = null

    /**
     * Nothing in init calls this, so the background stays empty until a caller invokes it.
     */
    fun loadImage() {
        ImageLoader.load(context, imageView, R.mipmap.library_init_fitzone_background)
    }

    /**
     * Switches to the feedback state: new status text, button shown, bottom time label removed
     * from the layout, and the button enabled. To show the button disabled with the hint, call
     * setFeedBackState(false) afterwards.
     */
    fun showFeedBackPrompt() {
        coachTv.setText(R.string.library_coach_disturb)
        feedBack.visibility = View.VISIBLE
        timeTv.visibility = View.GONE

        setFeedBackState(true)
    }

    @SensorsDataInstrumented
    override fun onClick(v: View?) {
        // Compares by reference to the button, so clicks from feedBackTips fall through to
        // tracking only.
        if (v == feedBack) {
            actionListener?.onAction(feedBack, 1)
        }
        // Runs for every click, whether or not a listener was notified.
        SensorsDataAutoTrackHelper.trackViewOnClick(v)
    }

    /**
     * Only changes the text. Once showFeedBackPrompt has made the label GONE, the new text is not
     * seen.
     */
    fun setBottomTime(string: CharSequence) {
        timeTv.text = string
    }

    /**
     * Never changes feedBack's own visibility. Before showFeedBackPrompt the button stays
     * invisible even when enabled, though passing false still reveals the hint.
     */
    fun setFeedBackState(clickAble: Boolean) {
        if (clickAble) {
            feedBack.isClickable = true
            feedBackTips.visibility = View.GONE
            // A fresh drawable with the same shape as in init, using the enabled blue_red colour.
            feedBack.background = GradientDrawable().apply {
                shape = GradientDrawable.RECTANGLE
                cornerRadius = FitApplication.instance.resources.displayMetrics.density * 999f + 0.5f
                setColor(ContextCompat.getColor(this@CoachPreStartView.context, R.color.blue_red))
            }
        } else {
            // Not clickable, so touches no longer reach onClick and actionListener gets nothing.
            // The hint becomes visible and the pill turns black_50.
            feedBack.isClickable = false
            feedBackTips.visibility = View.VISIBLE
            feedBack.background = GradientDrawable().apply {
                shape = GradientDrawable.RECTANGLE
                cornerRadius = FitApplication.instance.resources.displayMetrics.density * 999f + 0.5f
                setColor(ContextCompat.getColor(this@CoachPreStartView.context, R.color.black_50))
            }
        }
    }
}
