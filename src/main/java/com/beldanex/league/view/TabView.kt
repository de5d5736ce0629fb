/*
 * setViewPager reads the pager's adapter as an IconTabProvider, builds one equal-width TabItem per
 * page and registers this view as the pager's page-change listener. From then on the pager's
 * callbacks set each item's tabAlpha: onPageScrolled blends the two tabs on either side of the
 * scroll, and onPageSelected snaps to a single fully selected tab and then tells the
 * PageChangeListener. currentPage keeps the last selected page so the old one can be reported as
 * unselected.
 */
package com.beldanex.league.view

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.viewpager.widget.ViewPager

/**
 * Bottom tab bar bound to a ViewPager whose adapter is an [IconTabProvider]. Each tab shows its
 * normal icon and, above it, its selected icon; while the pager scrolls the selected icon fades
 * from one tab to the next (tabAlpha).
 */
class TabView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    LinearLayout(context, attrs), ViewPager.OnPageChangeListener {

    interface IconTabProvider {
        fun getCount(): Int

        // icon of each tab when not selected
        val titleResIds: IntArray

        // icon of each tab when selected
        val iconResIds: IntArray
    }

    interface OnTabSelectListener {
        fun onTabSelected(position: Int)
    }

    interface PageChangeListener {
        fun onTabSelected(position: Int)

        fun onTabUnSelected(position: Int)
    }

    val mTabItems = ArrayList<TabItem>()

    private var viewPager: ViewPager? = null
    private var pageChangeListener: PageChangeListener? = null
    private var itemClickListener: OnTabSelectListener? = null
    /**
     * The last page passed to onPageSelected, or read from the pager when it was bound; it names
     * the tab that lost selection.
     */
    private var currentPage = 0

    init {
        orientation = HORIZONTAL
    }

    fun setOnPageChangeListener(listener: PageChangeListener?) {
        pageChangeListener = listener
    }

    // Without this listener a tap switches the pager itself.
    fun setOnItemClickListener(listener: OnTabSelectListener?) {
        itemClickListener = listener
    }

    fun setViewPager(pager: ViewPager) {
        viewPager = pager
        // An adapter that is not an IconTabProvider throws here, and both arrays need at least
        // getCount() entries or the indexing below fails.
        val provider = pager.adapter as IconTabProvider
        removeAllViews()
        mTabItems.clear()
        for (i in 0 until provider.getCount()) {
            val item = TabItem(context, provider.titleResIds[i], provider.iconResIds[i])
            item.setOnClickListener {
                val listener = itemClickListener
                // The tap captures i, the tab's own index; a set item listener takes over the
                // switch completely, and otherwise the pager jumps without a smooth scroll.
                if (listener != null) listener.onTabSelected(i) else pager.setCurrentItem(i, false)
            }
            addView(item, LayoutParams(0, LayoutParams.MATCH_PARENT, 1f))
            mTabItems.add(item)
        }
        // Removing before adding keeps a second setViewPager call from registering this view
        // twice.
        pager.removeOnPageChangeListener(this)
        pager.addOnPageChangeListener(this)
        currentPage = pager.currentItem
        for (i in mTabItems.indices) {
            mTabItems[i].tabAlpha = if (i == currentPage) 1f else 0f
        }
    }

    fun setCurrentPage(index: Int) {
        viewPager?.setCurrentItem(index, false)
    }

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
        // positionOffset is 0 while the pager rests on a page, and the last page has no next tab,
        // so both cases skip the blend. Example: position 1 with offset 0.25 gives tab 1 alpha
        // 0.75 and tab 2 alpha 0.25.
        if (positionOffset > 0 && position + 1 < mTabItems.size) {
            mTabItems[position].tabAlpha = 1 - positionOffset
            mTabItems[position + 1].tabAlpha = positionOffset
        }
    }

    override fun onPageSelected(position: Int) {
        for (i in mTabItems.indices) {
            mTabItems[i].tabAlpha = if (i == position) 1f else 0f
        }
        val last = currentPage
        currentPage = position
        // Reselecting the same page reports only onTabSelected; a real change reports the old page
        // as unselected before the new one as selected.
        if (last != position) {
            pageChangeListener?.onTabUnSelected(last)
        }
        pageChangeListener?.onTabSelected(position)
    }

    override fun onPageScrollStateChanged(state: Int) {
    }

    // red badge on the tab
    fun showBadge(show: Boolean, index: Int) {
        // getOrNull turns an out-of-range index into a no-op instead of a crash.
        mTabItems.getOrNull(index)?.badge?.visibility = if (show) View.VISIBLE else View.GONE
    }

    // small red dot on the tab
    fun setDot(show: Boolean, index: Int) {
        mTabItems.getOrNull(index)?.dot?.visibility = if (show) View.VISIBLE else View.GONE
    }

    // orange tip on the tab
    fun showTip(show: Boolean, index: Int) {
        mTabItems.getOrNull(index)?.tip?.visibility = if (show) View.VISIBLE else View.GONE
    }

    /**
     * Stacks the selected icon over the normal one, then adds three hidden markers after them, so
     * the markers draw on top.
     */
    class TabItem(context: Context, normalIcon: Int, selectedIcon: Int) : FrameLayout(context) {
        private val normal = ImageView(context)
        private val selected = ImageView(context)

        init {
            normal.setImageResource(normalIcon)
            selected.setImageResource(selectedIcon)
            addView(normal, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
            addView(selected, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
            selected.alpha = 0f
        }

        val badge = marker(context, Color.RED, 8)
        val dot = marker(context, Color.RED, 5)
        val tip = marker(context, Color.rgb(0xFF, 0x98, 0x00), 10)

        // 0 shows the normal icon, 1 the selected one
        var tabAlpha: Float = 0f
            set(value) {
                // The two alphas always add up to 1, so mid-scroll both icons show in part: 0.25
                // gives selected 0.25 and normal 0.75.
                field = value
                selected.alpha = value
                normal.alpha = 1 - value
            }

        private fun marker(context: Context, color: Int, sizeDp: Int): View {
            // Converts dp to px with rounding: 8dp at density 3 gives 24.5, which truncates to 24.
            val size = (context.resources.displayMetrics.density * sizeDp + 0.5f).toInt()
            val view = View(context)
            view.background = GradientDrawable().apply {
                shape = GradientDrawable.OVAL
                setColor(color)
            }
            view.visibility = View.GONE
            addView(view, LayoutParams(size, size, Gravity.TOP or Gravity.CENTER_HORIZONTAL).apply {
                leftMargin = size * 2
                topMargin = size / 2
            })
            return view
        }
    }
}
