package com.beldanex.league.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.TextView

/**
 * A line of text that shows for a while and then hides itself, e.g. the latest buyer of a small
 * class.
 */
class TimerHideView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : TextView(context, attrs, defStyleAttr) {

    private val hideTask = Runnable { visibility = View.GONE }

    private var showTask: Runnable? = null

    fun setProductionDate(content: CharSequence) {
        text = content
    }

    /**
     * Shows the text after delay seconds and hides it again duration seconds later.
     */
    fun startTimer(delay: Long, duration: Long) {
        stopTimer()
        val task = Runnable {
            visibility = View.VISIBLE
            postDelayed(hideTask, duration * 1000)
        }
        showTask = task
        postDelayed(task, delay * 1000)
    }

    fun stopTimer() {
        showTask?.let { removeCallbacks(it) }
        showTask = null
        removeCallbacks(hideTask)
    }
}
