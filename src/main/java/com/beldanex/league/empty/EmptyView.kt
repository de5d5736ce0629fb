/*
 * Inflates an empty-state layout into this view and passes taps on its button to a callback the
 * caller supplies.
 */
package com.beldanex.league.empty

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.Button
import android.widget.RelativeLayout
import com.beldanex.league.R

class EmptyView
constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) :
  RelativeLayout(context, attrs, defStyleAttr) {

  private var viewCache: HashMap<Int, View?>? = null

  var delegate: (() -> Unit)? = null

  // 按 id 缓存 findViewById 的结果
  fun getCachedView(viewId: Int): View? {
    if (viewCache == null) {
      viewCache = HashMap()
    }

    var view = viewCache!![viewId]
    // A cached null counts as a miss, so an id that is not found is looked up again on every call.
    if (view == null) {
      view = findViewById(viewId)
      viewCache!![viewId] = view
    }

    return view
  }

  init {
    View.inflate(context, R.layout.t_empty_view, this)
    (getCachedView(R.id.empty_button) as Button).setOnClickListener {
      // The delegate is read at click time, so it can be set after construction; until then a tap
      // does nothing.
      delegate?.invoke()
    }
  }
}
