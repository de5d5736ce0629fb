/*
 * ViewPager that, during a drag, keeps ancestors from intercepting horizontal swipes except those
 * that would go past the first or last page. It hands mostly vertical moves back to the ancestors.
 * The down point stored on ACTION_DOWN is compared with each ACTION_MOVE, and the adapter and
 * measuring are the standard ViewPager ones.
 */
package com.beldanex.league.view

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent

import androidx.viewpager.widget.ViewPager

import kotlin.math.abs

class MyViewPagerNoWaite  @JvmOverloads constructor(
    context: Context,
    attributeSet: AttributeSet ?= null
) : ViewPager(context, attributeSet){
    var downX = 0
    var downY = 0


    //当拖动到头的时候，也就是当前页下标为0 或 adapter.getCount()-1 时，不要拦截
    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        when(ev!!.action){
            MotionEvent.ACTION_DOWN ->{
                // Claiming on down holds the gesture until the first move shows its direction.
                parent.requestDisallowInterceptTouchEvent(true)
                downX = ev.x.toInt()
                downY = ev.y.toInt()
            }
            MotionEvent.ACTION_MOVE ->{
                val moveX = ev.x
                val moveY = ev.y
                // For example, down at x=100 and move at x=160 give disX=-60, a rightward drag,
                // which on page 0 goes to the ancestors.
                val disX = downX - moveX
                val disY = downY - moveY
                if (abs(disX) > abs(disY)) {
                    if (currentItem == 0 && disX < 0) {
                        //滑动到了第一张图片
                        parent.requestDisallowInterceptTouchEvent(false)
                    } else if (currentItem == adapter!!.count - 1 && disX > 0) {
                        // An adapter must be set before horizontal moves reach this check:
                        // adapter!! throws when none is set, unless the page-0 branch above
                        // already matched.
                        parent.requestDisallowInterceptTouchEvent(false)
                    } else {
                        parent.requestDisallowInterceptTouchEvent(true)
                    }
                } else {
                    parent.requestDisallowInterceptTouchEvent(false)
                }
            }
        }
        return super.dispatchTouchEvent(ev)
    }


}
