/*
 * Pages items horizontally through AutoGridLayoutManager, reports its horizontal scroll offset to
 * a PageIndicatorView, and keeps enclosing parents such as a ViewPager from taking its drags.
 * setAdapter expects a PageAdapter and passes it the page spacing and items per page. It derives
 * the page count from the adapter's data list and updates the indicator's page info and
 * visibility, so setIndicator has to run first for the indicator to get them. dispatchTouchEvent
 * fixes each gesture's direction once and lets the parent intercept only vertical drags.
 */
package com.beldanex.league.view

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.view.ViewGroup
import android.view.ViewParent
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.beldanex.league.view.PageAdapter
import com.beldanex.league.base.FitApplication
import com.beldanex.league.layoutmanager.AutoGridLayoutManager
import kotlin.jvm.JvmOverloads
import kotlin.math.abs
import kotlin.math.ceil

class PageRecyclerView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) :
    RecyclerView(context, attrs, defStyle) {
    private var pageCount = 0
    private var indicator: PageIndicatorView? = null
    private var downX = 0
    private var downY = 0
    private var spanCount = 1
    private var itemsPerPage = 3
    /**
     * One-based current page; setAdapter passes currentPage - 1 to the indicator.
     */
    private var currentPage = 1
    private val pageSpacing: Int
    // -1: not decided yet, 1: horizontal drag, 0: vertical drag
    private var gestureDirection = -1
    private var mContext: Context? = null
    private var pageAdapter: PageAdapter? = null
    private var layoutManager: AutoGridLayoutManager? = null
    private var totalScroll = 0f
    private var slideOffset = 0f

    override fun onScrolled(dx: Int, dy: Int) {
        totalScroll += dx.toFloat()
        // A running sum of every dx since creation, so scrolling 300 right then 100 left leaves
        // 200; the indicator turns it into progress.
        slideOffset += dx
        indicator?.setSlideInstance(slideOffset)
        super.onScrolled(dx, dy)
    }

    fun setIndicator(indicatorView: PageIndicatorView) {
        this.indicator = indicatorView
    }

    fun setPageLayout(span: Int, perPage: Int) {
        // Non-positive arguments keep the previous values, and the layout manager is replaced on
        // each call.
        spanCount = if (span > 0) span else spanCount
        itemsPerPage = if (perPage > 0) perPage else itemsPerPage
        layoutManager = AutoGridLayoutManager(mContext!!, spanCount, RecyclerView.HORIZONTAL, false)
        setLayoutManager(layoutManager)
    }

    /**
     * Only onCreateViewHolder must be implemented; the other callbacks default to doing nothing.
     */
    interface PageCallback {
        fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder
        fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {}
        fun onItemClickListener(view: View, position: Int) {}
        fun onItemLongClickListener(view: View, position: Int) {}
    }

    override fun onTouchEvent(e: MotionEvent?): Boolean {
        return super.onTouchEvent(e)
    }

    /**
     * 到上级
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Starts at this view itself and walks up to the nearest ViewPager. With none, parent ends
        // null and nothing is requested.
        var parent: ViewParent? = this
        while (parent != null && !(parent is ViewPager)) {
            parent = parent.parent
        }
        parent?.requestDisallowInterceptTouchEvent(true)
    }

    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        val x = ev.x.toInt()
        val y = ev.y.toInt()
        when (ev.action) {
            MotionEvent.ACTION_DOWN -> {
                downX = x
                downY = y
                // Blocks the parent from the first event, before the direction is known.
                parent.requestDisallowInterceptTouchEvent(true)
            }
            MotionEvent.ACTION_MOVE -> {
                if (gestureDirection == -1) {
                    // The first MOVE past the touch slop fixes the direction for the whole gesture.
                    // At least as much x travel as y travel means horizontal; the parent stays
                    // blocked until then and for horizontal drags.
                    val travelX = abs(x - downX)
                    val travelY = abs(y - downY)
                    val touchSlop = ViewConfiguration.get(context).scaledTouchSlop
                    if (travelX > touchSlop || travelY > touchSlop) {
                        // With a slop of 8, a drag of 20 px across and 5 px down is horizontal.
                        gestureDirection = if (travelX >= travelY) 1 else 0
                    }
                }
                // Undecided (-1) and horizontal (1) keep the parent blocked; only vertical (0)
                // releases it.
                parent.requestDisallowInterceptTouchEvent(gestureDirection != 0)
            }
            MotionEvent.ACTION_UP -> {
                // After the gesture, the parent stays blocked only if the drag was horizontal, and
                // the direction resets for the next DOWN.
                parent.requestDisallowInterceptTouchEvent(gestureDirection == 1)
                gestureDirection = -1
            }
            MotionEvent.ACTION_CANCEL -> {
                parent.requestDisallowInterceptTouchEvent(gestureDirection == 1)
                gestureDirection = -1
            }
            else -> {}
        }
        return super.dispatchTouchEvent(ev)
    }

    override fun setAdapter(adapter: RecyclerView.Adapter<*>?) {
        super.setAdapter(adapter)
        // The adapter is a PageAdapter or null; a null adapter or null items count as no items.
        pageAdapter = adapter as PageAdapter?
        pageAdapter?.setPageMargin(pageSpacing)
        pageAdapter?.setSpanColumn(itemsPerPage)
        // Counts two items per page, rounding up: 5 items give 3 pages, and no items give 0.
        val pageCount = ceil((pageAdapter?.dataList?.size ?: 0).toDouble() / 2).toInt()
        if (pageCount != this.pageCount) {
            indicator?.setPageInfo(pageCount, pageSpacing)
            // When the pages shrink and the last page was current, the current page moves to the
            // new last page and the list is flung toward its start.
            if (pageCount < this.pageCount) {
                if (currentPage == this.pageCount) {
                    currentPage = pageCount
                    fling(-width, 0)
                }
            }
            indicator?.setSelectedPage(currentPage - 1)
            this.pageCount = pageCount
        }
        // Follows the same above-two-pages rule as PageIndicatorView.setSlideInstance.
        if (this.pageCount > 2) {
            if (indicator != null) {
                indicator?.visibility = VISIBLE
            }
        } else {
            if (indicator != null) {
                indicator?.visibility = GONE
            }
        }
        // init always assigns the layout manager, so it is non-null here; it receives the freshly
        // computed count.
        layoutManager!!.setSpanLimit(pageCount)
    }

    init {
        val configuration = ViewConfiguration.get(context)
        val mTouchSlop = configuration.scaledTouchSlop
        mContext = context
        layoutManager = AutoGridLayoutManager(mContext!!, spanCount, HORIZONTAL, false)
        setLayoutManager(layoutManager)
        overScrollMode = OVER_SCROLL_NEVER
        setBackgroundColor(Color.TRANSPARENT)
        // 7 dp rounded to whole pixels, 21 at density 3. It is assigned once here and given to the
        // adapter and the indicator.
        pageSpacing = (FitApplication.App.resources.displayMetrics.density * 7 + 0.5f).toInt()
    }

    override fun onMeasure(widthSpec: Int, heightSpec: Int) {
        super.onMeasure(widthSpec, heightSpec)
        val width = measuredWidth / 3
    }

}
