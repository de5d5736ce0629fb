/*
 * Keeps horizontal swipes inside this pager. On down it asks its ancestors not to intercept and
 * disables a PtrFrameLayout found four parents up. On move it gives the gesture either to the
 * pager or to pull-to-refresh, depending on its direction. On up or cancel it re-enables
 * refreshing. The event then goes to ViewPager, and an IllegalArgumentException thrown there
 * becomes a false (unhandled) result.
 */
package com.beldanex.league.main.view

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.viewpager.widget.ViewPager
import `in`.srain.cube.views.ptr.PtrFrameLayout

/**
 * 自定义ViewPager 横向滑动时禁用下拉刷新，并捕获触摸分发中的IllegalArgumentException
 */
class HomeViewPager @JvmOverloads constructor(
    context: Context, attrs: AttributeSet?
) : ViewPager(context, attrs) {

    var mDownX: Float = 0f
    var mDownY: Float = 0f
    private var mStartX: Float = 0f
    private var mStartY: Float = 0f

    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        when (ev?.action) {
            MotionEvent.ACTION_DOWN -> {
                mDownX = ev.x
                mDownY = ev.y
                mStartX = ev.x
                mStartY = ev.y
                parent.requestDisallowInterceptTouchEvent(true)
                (parent.parent.parent.parent as? PtrFrameLayout)?.run {
                    isEnabled = false
                }
            }
            MotionEvent.ACTION_MOVE->{
                val mx = ev.x
                val my = ev.y
                // The 20 px bias favours the pager: 10 right and 25 down gives 30 > 25 and keeps
                // the pager, while 0 right and 25 down gives 20 < 25 and lets pull-to-refresh take
                // over.
                if (Math.abs(mx-mStartX) + 20 > Math.abs(my-mStartY)) {
                    parent.requestDisallowInterceptTouchEvent(true)
                    (parent.parent.parent.parent as PtrFrameLayout).isEnabled = false
                } else {
                    parent.requestDisallowInterceptTouchEvent(false)
                    (parent.parent.parent.parent as PtrFrameLayout).isEnabled = true
                }
                // mDownX/mDownY move with every event; the check above uses totals since the
                // down event.
                mDownX = mx
                mDownY = my
            }
            MotionEvent.ACTION_CANCEL, MotionEvent.ACTION_UP -> {
                (parent.parent.parent.parent as? PtrFrameLayout)?.run {
                    isEnabled = true
                }
            }
        }
        return try {
            super.dispatchTouchEvent(ev)
        } catch (ex: IllegalArgumentException) {
            false
        }
    }
}
