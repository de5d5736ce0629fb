/*
 * RecyclerView that scrolls itself by one pixel on each axis about every 16 ms while polling.
 * startAutoPoll sets both flags and posts a task that reposts itself after each step. stopAutoPoll
 * clears isPolling and removes pending posts, so the chain ends. The task holds the view weakly
 * and stops once the view is collected.
 */
package com.beldanex.league.view

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent

import androidx.recyclerview.widget.RecyclerView

import java.lang.ref.WeakReference

class AutoPollRecyclerView : RecyclerView {
    var isPolling: Boolean = false
    var pollReady: Boolean = false
    internal var autoPollTask: AutoPollTask

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        autoPollTask = AutoPollTask(this)
    }

    fun startAutoPoll() {
        // Stopping first removes any pending post, so a restart leaves one reposting chain rather
        // than two.
        if (isPolling) {
            stopAutoPoll()
        }
        pollReady = true
        isPolling = true
        postDelayed(autoPollTask, 16) // 初始启动滚动
    }

    fun stopAutoPoll() {
        isPolling = false
        removeCallbacks(autoPollTask)
    }

    internal class AutoPollTask(reference: AutoPollRecyclerView) :
        Runnable {
        val recyclerRef: WeakReference<AutoPollRecyclerView>

        init {
            recyclerRef = WeakReference<AutoPollRecyclerView>(reference)
        }

        override fun run() {
            val recyclerView: AutoPollRecyclerView? = recyclerRef.get()
            // All three checks must pass for the loop to continue; a collected view, a cleared
            // isPolling or a cleared pollReady each end it without reposting.
            if (recyclerView != null && recyclerView.isPolling && recyclerView.pollReady) {
                recyclerView.scrollBy(1, 1)
                recyclerView.postDelayed(recyclerView.autoPollTask, 16) // 每隔16毫秒滚动1px

            }
        }
    }

    override fun onTouchEvent(e: MotionEvent): Boolean {
        return super.onTouchEvent(e)
    }
}
