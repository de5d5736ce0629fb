/*
 * Shows one collapsible order header and animates its arrow. bindData looks up the views, writes
 * the title, and sets the arrow rotation and child container visibility from the bean's isExpand
 * flag. It then attaches a fresh ExpandClickListener, which later calls animateArrow; that relies
 * on arrowView having been set by an earlier bindData.
 */
package app.base.ui

import android.animation.ValueAnimator
import android.content.Context
import android.view.View
import android.view.animation.DecelerateInterpolator
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.beldanex.league.R
import com.beldanex.league.me.bean.DataBean

class ParentViewHolder(mContext: Context, val itemView: View) : BaseViewHolder(itemView) {
    var arrowView: ImageView? = null
    var titleView: TextView? = null
    var parentLayout: RelativeLayout? = null
    var childContainer: View? = null

    fun bindData(dataBean: DataBean, callback : OrderListAdapter.ItemActionCallback?) {
        // Views are looked up on every bind, and the fields stay null until the first bind.
        parentLayout = itemView.findViewById<View>(R.id.parent_layout) as RelativeLayout
        titleView = itemView.findViewById<View>(R.id.order_id_title) as TextView
        arrowView = itemView.findViewById<View>(R.id.iv_arrow) as ImageView
        childContainer = itemView.findViewById(R.id.child_container)
        val layoutParams = arrowView!!.getLayoutParams()
        var params = layoutParams as RelativeLayout.LayoutParams
        arrowView!!.setLayoutParams(params)
        titleView!!.text = dataBean.parentLeftTxt

        // Expanded rows rest at 0 degrees with the container invisible, and collapsed rows at 180
        // with it visible. These match the end values of the animations ExpandClickListener
        // starts.
        if (dataBean.isExpand) {
            // 展开
            arrowView!!.rotation = 0f
            childContainer!!.visibility = View.INVISIBLE
        } else {
            // 折叠
            arrowView!!.rotation = 180f
            childContainer!!.visibility = View.VISIBLE
        }

        // A new listener on each bind ties the click to the bean now shown, since holders are
        // reused for other rows.
        parentLayout!!.setOnClickListener(ExpandClickListener(this, callback,dataBean))
    }

    fun animateArrow(from: Float, to: Float) {
        val animator = ValueAnimator.ofFloat(from, to)
        animator.duration = 500
        animator.interpolator = DecelerateInterpolator()
        animator.addUpdateListener { animation ->
            val value = animation.animatedValue as Float
            arrowView!!.rotation = value
        }
        animator.start()
    }


}
