/*
 * A ViewPager that settles touch conflicts with the views above it and sizes itself to its tallest
 * page. dispatchTouchEvent sees every event before any intercept logic runs. It compares each
 * move's horizontal and vertical steps and uses them to tell the grandparent whether it may
 * intercept. It also turns on or off a PtrFrameLayout found three levels up. onTouchEvent only
 * pages when canScroll is set, so by default swipes are tracked but not acted on. onMeasure
 * re-measures every page with unbounded height and keeps the largest result.
 */
package com.beldanex.league.main.view

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.viewpager.widget.ViewPager
import `in`.srain.cube.views.ptr.PtrFrameLayout

/**
* @Describe:处理内容页面嵌套左右滑动
*/
class ContentViewPager : ViewPager {

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

    var canScroll = false
    /**
     * 记录上一次触摸的坐标
     */
    var mDownX = 0f
    var mDownY = 0f
    override fun dispatchTouchEvent(event: MotionEvent?): Boolean {
        when (event?.action) {
            //按下
            MotionEvent.ACTION_DOWN -> {
                // On down, the start point is saved and the parents are blocked at once, so the
                // gesture reaches this pager before its direction is known.
                mDownX = event!!.x
                mDownY = event!!.y

                //不允许父控件拦截
                parent.parent.requestDisallowInterceptTouchEvent(true)
                (parent.parent.parent as? PtrFrameLayout)?.isEnabled = false
            }
            //滑动
            MotionEvent.ACTION_MOVE -> {
                var moveX = event!!.x
                var moveY = event!!.y

                var dx = Math.abs(moveX - mDownX)
                var dy = Math.abs(moveY - mDownY)

                // The deltas are measured from the previous move event, not the down point,
                // because mDownX/mDownY are overwritten below. For example, a step of dx 6, dy 2
                // keeps the parents blocked, while dx 3, dy 3 hands control back, since ties go to
                // the parent.
                if (dx > dy) {
                    //不允许父控件拦截
                    parent.parent.requestDisallowInterceptTouchEvent(true)
                    (parent.parent.parent as? PtrFrameLayout)?.isEnabled = false
                } else {
                    //允许父控件拦截
                    parent.parent.requestDisallowInterceptTouchEvent(false)
                    (parent.parent.parent as? PtrFrameLayout)?.isEnabled = true
                }
                mDownX = moveX
                mDownY = moveY
            }
            //抬起
            MotionEvent.ACTION_CANCEL, MotionEvent.ACTION_UP ->
                (parent.parent.parent as? PtrFrameLayout)?.isEnabled = true
        }

        // Always forwards, so the ViewPager still handles the event after the parents' flags have
        // been set.
        return super.dispatchTouchEvent(event)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // super.onMeasure fixes measuredWidth first; only the height it chose is replaced below.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        // 最大测量高度
        var maxChildHeight = 0

        // 获取子View个数
        val childCount = childCount

        // 遍历 找出最大的测量高度
        for (index in 0 until childCount) {
            // 依次获取子view
            val childView = getChildAt(index)

            // 初始化childView 让childView进行初始化测量
            childView.measure(widthMeasureSpec,
                    MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED))

            // 测量之后的childView 的高
            val childMeasuredHeight = childView.measuredHeight

            // 找出最大的高
            if (childMeasuredHeight > maxChildHeight) {
                // Each page is measured with the pager's own width spec and an UNSPECIFIED height,
                // so it reports its natural height; with no pages the pager ends up 0 tall.
                maxChildHeight = childMeasuredHeight
            }
        }

        // 最终根据测量结果 设置高
        setMeasuredDimension(measuredWidth, maxChildHeight)
    }

    /**
     * 处理当前页面嵌套时内部左右滑动
     */
    override fun onTouchEvent(ev: MotionEvent?): Boolean {
        // 根据标志决定是否拦截ontouch事件，默认不拦截
        return if (canScroll) {
            // When canScroll is false this returns false, so the pager consumes no swipe and never
            // changes page by touch.
            super.onTouchEvent(ev)
        }else{
            false
        }
    }
}
