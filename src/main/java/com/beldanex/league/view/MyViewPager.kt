/*
 * ViewPager that delays installing its adapter until it is attached. It decides on each move
 * whether ancestors may intercept the drag and sets its height to that of its tallest child.
 * setAdapter is disabled, so adapters go through setPagerAdapter, which keeps them in
 * mPagerAdapter for onAttachedToWindow. downX and downY carry the touch-down point from
 * ACTION_DOWN to each later ACTION_MOVE.
 */
package com.beldanex.league.view

import android.content.Context
import android.util.AttributeSet
import android.util.Log
import android.view.MotionEvent

import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager

import kotlin.math.abs

class MyViewPager  @JvmOverloads constructor(
    context: Context,
    attributeSet: AttributeSet ?= null
) : ViewPager(context, attributeSet){
    var downX = 0
    var downY = 0


    var mPagerAdapter: PagerAdapter? = null
    /**
     * The adapter is stored here and installed at once if attached; otherwise it reaches the pager in onAttachedToWindow.
     */
    fun setPagerAdapter(pagerAdapter: PagerAdapter?) {
        mPagerAdapter = pagerAdapter
        if (isAttachedToWindow) {
            super.setAdapter(pagerAdapter)
        }
    }

    //当拖动到头的时候，也就是当前页下标为0 或 adapter.getCount()-1 时，不要拦截
    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        when(ev!!.action){
            MotionEvent.ACTION_DOWN ->{
                // Claiming the gesture on down keeps ancestors from intercepting it before its
                // direction is known.
                parent.requestDisallowInterceptTouchEvent(true)
                downX = ev.x.toInt()
                downY = ev.y.toInt()
            }
            MotionEvent.ACTION_MOVE ->{
                val moveX = ev.x
                val moveY = ev.y
                // disX is positive for a leftward drag. For example, down at x=300 and move at
                // x=250 give disX=50, the direction toward the next page.
                val disX = downX - moveX
                val disY = downY - moveY
                // Only moves wider than they are tall stay with the pager; a tie or a mostly
                // vertical move goes to the ancestors.
                if (abs(disX) > abs(disY)) {
                    if (currentItem == 0 && disX < 0) {
                        //滑动到了第一张图片
                        parent.requestDisallowInterceptTouchEvent(false)
                    } else if (currentItem == adapter?.count?.minus(1) && disX > 0) {
                        // A leftward drag on the last page goes to the ancestors. With no adapter
                        // the compared value is null, so this branch never matches and the pager
                        // keeps the move.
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

    // 适配器在 setPagerAdapter 或 onAttachedToWindow 中设置
    override fun setAdapter(adapter: PagerAdapter?) {
    }

    /**
     * setAdapter does nothing, so an adapter is installed here or by setPagerAdapter while attached;
     * a pager never attached has none.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        if (mPagerAdapter != null) {
            super.setAdapter(mPagerAdapter)
        }
    }


    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        // Height is the largest measured child height, so a pager with no children is 0 tall.
        var height = 0
        for(index in 0 until childCount){
            val child = getChildAt(index)
            // Each child is measured against the pager's own specs through its layout params
            // before its height is read.
            measureChild(child, widthMeasureSpec, heightMeasureSpec)
            val h = child.measuredHeight
            if(h > height)
                height = h
        }

        Log.d("GGEEeeee", "height: $height width ${measuredWidth}")
        // Width keeps the value super.onMeasure computed, and only the height is replaced.
        setMeasuredDimension(measuredWidth, height)

    }

}
