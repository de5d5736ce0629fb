/*
 * Binds one expandable parent row. It shows the bean's text and sets the arrow angle and dashed
 * line from the bean's isExpand flag. On a tap it asks the listener to show or hide the children,
 * flips the flag and animates the arrow. Because the flag lives on the bean, a row bound again
 * shows whatever state the last click left.
 */
package com.beldanex.league.me.adapter

import android.animation.ValueAnimator
import android.content.Context
import android.view.View
import android.view.animation.DecelerateInterpolator
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.beldanex.league.R
import com.beldanex.league.me.bean.DataBean

class ParentViewHolder constructor(private val mContext: Context, private val view: View) : BaseViewHolder(view) {
   
    private var containerLayout: RelativeLayout? = null
    private var parentLeftView: TextView? = null

    // 展开图标
    private var expand: ImageView? = null
    // 虚线
    private var parentDashedView: View? = null

    fun bindView(dataBean: DataBean, pos: Int, listener: ItemClickListener?) {
        containerLayout = view.findViewById<View>(R.id.container) as RelativeLayout
        parentLeftView = view.findViewById<View>(R.id.parent_left_text) as TextView
        expand = view.findViewById<View>(R.id.expend) as ImageView
        parentDashedView = view.findViewById(R.id.parent_dashed_view)
        val expandLayoutParams = expand!!.layoutParams as RelativeLayout.LayoutParams
        expand?.layoutParams = expandLayoutParams
        parentLeftView?.setText(dataBean.parentLeftTxt)
        // 根据当前的状态 修改显示
        if (dataBean.isExpand) {
            expand?.rotation = 0F
            parentDashedView!!.visibility = View.INVISIBLE
        } else {
            expand?.rotation = 180F
            parentDashedView!!.visibility = View.VISIBLE
        }
        containerLayout?.setOnClickListener(View.OnClickListener {
            // With no listener, a tap changes nothing: not the flag, the line or the arrow.
            if (listener != null) {
                if (dataBean.isExpand) {
                    listener.onHideChildren(dataBean)
                    parentDashedView!!.visibility = View.VISIBLE
                    dataBean.isExpand = false
                    // The animation ends at 180 degrees, the same angle bindView gives a collapsed
                    // bean, so the arrow stays put after a rebind.
                    rotationExpandIcon(0F, 180F)
                } else {
                    listener.onExpandChildren(dataBean)
                    parentDashedView!!.visibility = View.INVISIBLE
                    dataBean.isExpand = true
                    rotationExpandIcon(180F, 0F)
                }
            }
        })
    }

    /**
     * 箭头旋转
     *
     * @param from 原角度
     * @param to   目标角度
     */
    private fun rotationExpandIcon(from: Float, to: Float) {
        // Each frame writes the animated value straight to the arrow's rotation, easing out over
        // 500 ms.
        val valueAnimator = ValueAnimator.ofFloat(from, to)
        valueAnimator.duration = 500
        valueAnimator.interpolator = DecelerateInterpolator()
        valueAnimator.addUpdateListener { animation -> expand!!.rotation = (animation.animatedValue as Float) }
        valueAnimator.start()
    }
}
