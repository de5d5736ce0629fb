/*
 * Sizes the RecyclerView once from its first item: the width comes from the incoming spec and the
 * height is that item's height times spanCount. Vertical scrolling goes to the grid only after
 * setSpanLimit receives a value above 1; otherwise every scroll is refused.
 */
package com.beldanex.league.layoutmanager

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

/**
 * @describe 首次测量时以第一个 item 的高度乘以 spanCount 作为总高度，
 *            spanLimit 大于 1 时才允许纵向滚动
 */
class AutoGridLayoutManager : GridLayoutManager {

  private var spanLimit = 0
  private var measuredWidth = 0

  private var totalHeight = 0


  constructor(
    context: Context,
    spanCount: Int, orientation: Int,
    reverseLayout: Boolean
  ) : super(context, spanCount, orientation, reverseLayout)

  constructor(
    context: Context, attrs: AttributeSet,
    defStyleAttr: Int, defStyleRes: Int
  ) : super(context, attrs, defStyleAttr, defStyleRes)

  override fun onMeasure(
    recycler: RecyclerView.Recycler,
    state: RecyclerView.State,
    widthSpec: Int, heightSpec: Int
  ) {
    // This runs only while no positive height is stored and items exist. With zero items both
    // sizes stay 0. For example, a 120px item with spanCount 3 gives 360. Once set, the size is
    // never remeasured.
    if (totalHeight <= 0 && state.itemCount > 0) {
      // 只测量一次第一个 item，之后沿用该尺寸
      val view = recycler.getViewForPosition(0)
      measureChild(view, widthSpec, heightSpec)
      measuredWidth = View.MeasureSpec.getSize(widthSpec)
      totalHeight = spanCount * view.measuredHeight
    }
    setMeasuredDimension(measuredWidth, totalHeight)
  }

  override fun scrollVerticallyBy(
    dy: Int,
    recycler: RecyclerView.Recycler?,
    state: RecyclerView.State?
  ): Int {
    // Returning 0 reports that no distance was consumed, so the list stays still.
    return if (spanLimit > 1) super.scrollVerticallyBy(dy, recycler, state)
    else 0
  }

  fun setSpanLimit(spanLimit: Int) {
    this.spanLimit = spanLimit
  }


}
