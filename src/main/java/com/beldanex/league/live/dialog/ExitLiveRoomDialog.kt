/*
 * Overlay dialog with a title and two text buttons whose labels are given at construction. A tap
 * reports the choice to the inherited delegate. It then calls dismiss with the tapped button's
 * label.
 */
package com.beldanex.league.live.dialog

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.TextView
import com.beldanex.league.R
import com.beldanex.league.overlay.BaseOverlayLayout

class ExitLiveRoomDialog @JvmOverloads constructor(
  context: Context,
  title: String, leftBtn: String, rightBtn: String,
  attrs: AttributeSet? = null,
  defStyleAttr: Int = 0
) :
  BaseOverlayLayout(context, attrs, defStyleAttr), View.OnClickListener {

  /**
   * Created lazily on the first lookup.
   */
  private var viewCache: java.util.HashMap<Int, View?>? = null

  // 按 id 缓存 findViewById 的结果
  fun getCachedView(viewId: Int): View? {
    if (viewCache == null) {
      viewCache = java.util.HashMap()
    }

    var view = viewCache!![viewId]
    if (view == null) {
      view = findViewById(viewId)
      viewCache!![viewId] = view
    }

    return view
  }

  init {
    // Inflation must come before the lookups below. Otherwise they return null and the TextView
    // casts throw.
    View.inflate(context, R.layout.t_exit_live_room_layout, this)
    val exitTitle = getCachedView(R.id.exit_title) as TextView
    exitTitle.text = title
    val leftTv = getCachedView(R.id.left_btn) as TextView
    leftTv.text = leftBtn
    val rightTv = getCachedView(R.id.right_btn) as TextView
    rightTv.text = rightBtn
    (getCachedView(R.id.left_btn) as TextView).setOnClickListener(this)
    (getCachedView(R.id.right_btn) as TextView).setOnClickListener(this)
  }

  override fun onClick(v: View?) {
    // The right button reports 0 and the left reports 1. If the delegate is null, only the
    // dismissal happens.
    when (v?.id) {
      R.id.right_btn -> {
        delegate?.onPopClick(0, v)
        dismiss((getCachedView(R.id.right_btn) as TextView).text.toString())
      }
      R.id.left_btn -> {
        delegate?.onPopClick(1, v)
        dismiss((getCachedView(R.id.left_btn) as TextView).text.toString())
      }
    }
  }


}
