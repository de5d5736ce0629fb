/*
 * Draws a short-lived like icon at a touch position inside a RelativeLayout. In init, touch
 * handling is handed to a LikeTouchListener, and a GestureDetector is built on a GestureListener,
 * both given this view. showLikeAnimation takes a MotionEvent and adds a fresh ImageView for each
 * call. It runs an animation set on that view and removes it when the set ends, so rapid taps
 * produce separate icons that do not interfere.
 */
package com.beldanex.league.main.view

import app.base.core.ui.like.GestureListener
import app.base.core.ui.like.LikeTouchListener
import android.content.Context
import android.util.AttributeSet
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.animation.Animation
import android.view.animation.Animation.AnimationListener
import android.view.animation.AnimationSet
import android.view.animation.DecelerateInterpolator
import android.view.animation.RotateAnimation
import android.view.animation.TranslateAnimation
import android.widget.ImageView
import android.widget.RelativeLayout
import com.google.android.exoplayer2.scheduler.PlatformScheduler
import com.beldanex.league.R
import java.util.Random

class LikeView : RelativeLayout {
    /**
     * Each icon gets one of these three tilts in degrees, picked at random.
     */
    private val rotationAngles = intArrayOf(-30, 0, 30)
    private var likeListener: LikeListener? = null
    private var playPauseListener: PlayPauseListener? = null
    private var gestureDetector: GestureDetector
    /**
     * Width and height of each icon in pixels.
     */
    private val likeSize = 330

    constructor(context: Context?) : super(context) {}
    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {}

    fun setOnLikeListener(likeListener: LikeListener?) {
        this.likeListener = likeListener
    }

    fun setOnPlayPauseListener(playPauseListener: PlayPauseListener?) {
        this.playPauseListener = playPauseListener
    }

    interface LikeListener {
    }

    interface PlayPauseListener {
    }

    fun showLikeAnimation(e: MotionEvent) {
        val imageLayoutParams: LayoutParams
        val likeIcon = ImageView(context)
        likeIcon.setImageResource(R.drawable.like_press_anim)
        addView(likeIcon)
        imageLayoutParams = LayoutParams(likeSize, likeSize)
        // Centres the icon horizontally on the touch and puts its bottom edge at the touch y. For
        // example, a touch at (500, 800) gives leftMargin 335 and topMargin 470.
        imageLayoutParams.leftMargin = e.x.toInt() - likeSize / 2
        imageLayoutParams.topMargin = e.y.toInt() - likeSize
        likeIcon.layoutParams = imageLayoutParams
        val animation = AnimationSet(true)
        animation.addAnimation(
            RotateAnimation(
                0f,
                rotationAngles[Random().nextInt(3)].toFloat(),
                Animation.RELATIVE_TO_SELF,
                0.5f,
                Animation.RELATIVE_TO_SELF,
                0.5f
            ).apply {
                // A zero-length rotation about the icon's centre, so the random tilt is applied
                // without a visible spin.
                duration = 0
            })
        animation.addAnimation(PlatformScheduler.a(100L, 2.0f, 1.0f, 0L))
        animation.addAnimation(PlatformScheduler.a(0.0f, 1.0f, 100L, 0L))
        animation.addAnimation(PlatformScheduler.a(500L, 1.0f, 1.8f, 300L))
        animation.addAnimation(PlatformScheduler.a(1.0f, 0.0f, 500L, 300L))
        // Lifts the icon 400 px upward over 500 ms, starting 300 ms after the set begins.
        animation.addAnimation(TranslateAnimation(0f, 0f, 0f, -400f).apply {
            duration = 500
            interpolator = DecelerateInterpolator()
            startOffset = 300
        })

        animation.setAnimationListener(object : AnimationListener {
            override fun onAnimationStart(animation: Animation?) {}
            override fun onAnimationRepeat(animation: Animation?) {}
            // Hiding and removing the icon here keeps repeated taps from leaving views behind in
            // the layout.
            override fun onAnimationEnd(animation: Animation?) {
                likeIcon.visibility = GONE
                removeView(likeIcon)
            }
        })
        likeIcon.startAnimation(animation)
    }

    init {
        gestureDetector = GestureDetector(GestureListener(this))
        setOnTouchListener(LikeTouchListener(this))
    }
}
