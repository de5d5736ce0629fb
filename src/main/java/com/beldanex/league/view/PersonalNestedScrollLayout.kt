package com.beldanex.league.view

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.RecyclerView

/**
 * The small-class page's root: the page scroll view holds the course list. While the page can
 * still scroll down, an upward drag moves the page first; the list scrolls only once the page is
 * at its end.
 */
class PersonalNestedScrollLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : FrameLayout(context, attrs, defStyleAttr) {

    private var rootList: NestedScrollView? = null

    private var childList: RecyclerView? = null

    fun setRootList(scrollView: NestedScrollView) {
        rootList = scrollView
    }

    fun setChildList(recyclerView: RecyclerView) {
        childList = recyclerView
        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                val root = rootList ?: return
                if (dy > 0 && root.canScrollVertically(1)) {
                    root.scrollBy(0, dy)
                    recyclerView.scrollBy(0, -dy)
                }
            }
        })
    }
}
