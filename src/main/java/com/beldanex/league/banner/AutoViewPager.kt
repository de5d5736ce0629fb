/*
 * Pages a ViewPager forward on a timer. Each posted scrollTask advances one page, wrapping to the
 * first, and does not repost itself, so further advances need scheduleNext. Detaching drops the
 * pending task, and attaching re-posts it while autoScrollEnabled holds. noScroll blocks only user
 * swipes.
 */
package com.beldanex.league.banner

import android.content.Context
import android.util.AttributeSet
import android.util.Log
import android.view.MotionEvent
import androidx.viewpager.widget.ViewPager

/**
 * 自动播放的ViewPager
 */
class AutoViewPager @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : ViewPager(
    context,
    attrs
) {

    var autoScrollEnabled: Boolean = false
        set(value) {
            // Setting the same value twice does nothing, so a repeated true does not post a second
            // task.
            if (autoScrollEnabled != value) {
                field = value
                if (value) {
                    postDelayed(scrollTask, delayMillis)
                } else {
                    removeCallbacks(scrollTask)
                }
            }
        }
    var noScroll: Boolean = false

    var delayMillis: Long = 4000

    private val scrollTask: Runnable = AutoScrollTask()

    private inner class AutoScrollTask : Runnable {
        override fun run() {
            Log.e("VIDEO++", "------------run")
            if (adapter != null && adapter!!.count > 1) {
                val position =
                    if (currentItem < adapter!!.count - 1) currentItem + 1 else 0 //当前为最后一个的时候从0开始
                setCurrentItem(position, position != 0) //false:不显示跳换动画，true:表示显示
            }
        }
    }

    /**
     * Requires an adapter to be set. With one page it stays on 0.
     */
    fun showNextPage() {
        val position =
            if (currentItem < adapter!!.count - 1) currentItem + 1 else 0 //当前为最后一个的时候从0开始
        setCurrentItem(position, position != 0) //false:不显示跳换动画，true:表示显示
    }

    fun scheduleNext() {
        // Removing first keeps at most one task pending and restarts the full delay.
        removeCallbacks(scrollTask)
        postDelayed(scrollTask, delayMillis)
    }

    override fun onAttachedToWindow() {
        if (autoScrollEnabled) {
            scheduleNext()
        }
        super.onAttachedToWindow()
    }

    override fun onDetachedFromWindow() {
        removeCallbacks(scrollTask)
        super.onDetachedFromWindow()
    }

    override fun onInterceptTouchEvent(ev: MotionEvent?): Boolean {
        // Returning false from both handlers ignores drags, while setCurrentItem still moves
        // pages.
        if (noScroll) {
            return false
        }
        return super.onInterceptTouchEvent(ev)
    }

    override fun onTouchEvent(ev: MotionEvent?): Boolean {
        if (noScroll) {
            return false
        }
        return super.onTouchEvent(ev)
    }

}
