/*
 * Splits vertical drag distance between an outer RecyclerView (rootList), a view inside it
 * (childView) and an inner RecyclerView (childList). The three references come from the setters,
 * or from HomeViewModel LiveData after setTarget, which replaces them whenever a value is posted.
 * onNestedPreScroll does all the work and does nothing until all three are set. Drags on rootList
 * hold childView's top at 65 dp and pass the distance to childList. Drags on any other target move
 * rootList until childView reaches the top.
 */
package com.beldanex.league.view

import android.content.Context
import android.util.AttributeSet
import android.util.Log
import android.view.View
import android.widget.FrameLayout
import androidx.core.view.NestedScrollingParent2
import androidx.core.view.ViewCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.RecyclerView
import app.ui.viewmodel.HomeViewModel
import com.beldanex.league.base.FitApplication
import `in`.srain.cube.views.ptr.PtrFrameLayout

class NestedScrollLayout2 : FrameLayout, NestedScrollingParent2 {
    private var childView: View? = null
    private var ptrLayout: PtrFrameLayout? = null
    private var rootList: RecyclerView? = null
    private var childList: RecyclerView? = null
    private var scrollAxes = 0
    private var viewModel: HomeViewModel? = null
    var statusHeight = 0

    constructor(context: Context) : super(context) {
        // Starts at 25 dp rounded to whole pixels (75 at density 3). It is replaced by the
        // platform status_bar_height dimension when getIdentifier finds it, since a missing
        // resource gives id 0.
        statusHeight = (FitApplication.App.resources.displayMetrics.density * 25 + 0.5f).toInt()
        val resourceId = FitApplication.App.resources.getIdentifier("status_bar_height", "dimen", "android")
        if (resourceId > 0) {
            statusHeight = FitApplication.App.resources.getDimensionPixelSize(resourceId)
        }
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        statusHeight = (FitApplication.App.resources.displayMetrics.density * 25 + 0.5f).toInt()
        val resourceId = FitApplication.App.resources.getIdentifier("status_bar_height", "dimen", "android")
        if (resourceId > 0) {
            statusHeight = FitApplication.App.resources.getDimensionPixelSize(resourceId)
        }
    }

    override fun onStartNestedScroll(child: View, target: View, axes: Int, type: Int): Boolean {
        // Accepts only a mask exactly equal to the vertical axis, so a request that also includes
        // the horizontal axis is refused.
        return axes == ViewCompat.SCROLL_AXIS_VERTICAL
    }

    override fun onNestedScrollAccepted(child: View, target: View, axes: Int, type: Int) {
        // Kept until onStopNestedScroll clears it to 0, and reported by getNestedScrollAxes.
        scrollAxes = axes
    }

    override fun onStopNestedScroll(target: View, type: Int) {
        scrollAxes = 0
    }

    override fun onNestedScroll(target: View, dxConsumed: Int, dyConsumed: Int, dxUnconsumed: Int, dyUnconsumed: Int, type: Int) {}
    override fun getNestedScrollAxes(): Int {
        return scrollAxes
    }

    fun setChildList(recyclerView: RecyclerView) {
        childList = recyclerView
    }

    fun setRootList(recyclerView: RecyclerView) {
        rootList = recyclerView
    }

    fun setchildView(view: View) {
        childView = view
    }

    /**
     * Binds to the activity's or fragment's HomeViewModel and observes for the target's lifecycle;
     * any other LifecycleOwner throws IllegalArgumentException. The recycler and refresh values
     * are cast, so posting a view of another type throws ClassCastException.
     */
    fun setTarget(target: LifecycleOwner) {
        if (target is FragmentActivity) {
            viewModel = ViewModelProviders.of(target).get(HomeViewModel::class.java)
        } else if (target is Fragment) {
            viewModel = ViewModelProviders.of(target).get(HomeViewModel::class.java)
        } else {
            throw IllegalArgumentException("target must be FragmentActivity or Fragment")
        }
        viewModel?.getRootLive()?.observe(target, Observer<View> { childView = it })
        viewModel?.getRecyclerLive()?.observe(target, Observer<View> { childList = it as RecyclerView })
        viewModel?.getRefreshLive()?.observe(target, Observer<View> { ptrLayout = it as PtrFrameLayout })
    }

    override fun onNestedPreScroll(target: View, dx: Int, dy: Int, consumed: IntArray, type: Int) {
        Log.d("EGEGEGEGEG", (childView == null).toString() + "   " + (rootList == null) + "  " + (childList == null))
        if (childView == null || rootList == null || childList == null) {
            return
        }
        Log.d("DDD$$$$$:::", dy.toString() + "GGGADSF")
        if (target === rootList) {
            Log.d("ASDADF", childView!!.top.toString() + " ")
            // The threshold is 65 dp in pixels, 195 at density 3. Once childView rises to it,
            // rootList scrolls by top minus threshold (top 180 gives scrollBy -15), so childView
            // sits exactly at the threshold.
            if (childView!!.top <= (FitApplication.App.resources.displayMetrics.density * 65 + 0.5f).toInt()) {
                rootList?.scrollBy(0, childView!!.top - (FitApplication.App.resources.displayMetrics.density * 65 + 0.5f).toInt())
                // Upward drags go entirely to childList. Downward ones are taken only while
                // childList can still scroll up; otherwise rootList keeps them.
                if (dy > 0) {
                    childList?.let {
                        it.scrollBy(0, dy)
                        consumed[1] = dy
                    }
                } else if (childList?.canScrollVertically(dy) == true) {
                    consumed[1] = dy
                    childList!!.scrollBy(0, dy)
                }
            } else if (dy < 0 && childList != null && childList!!.canScrollVertically(-1)) {
                childList?.scrollBy(0, dy)
                consumed[1] = dy
            }
        } else {
            // With childView at the top, rootList takes a downward drag only once childList cannot
            // scroll further up; upward drags are left to the target.
            if (childView!!.top == 0) {
                if (dy < 0 && !childList!!.canScrollVertically(dy)) {
                    consumed[1] = dy
                    rootList!!.scrollBy(0, dy) //消耗滚动距离
                }
            } else if (dy >= 0 && childView!!.top <= dy) {
                consumed[1] = dy
                rootList!!.scrollBy(0, childView!!.top) //消耗滚动距离
            } else {
                consumed[1] = dy
                rootList!!.scrollBy(0, dy)
            }
        }
    }
}
