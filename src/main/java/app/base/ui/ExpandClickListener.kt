/*
 * Toggles one order row between its two states when its header is tapped. It reports the change to
 * the adapter's callback, which inserts or removes the child row. It then flips the bean's
 * isExpand flag, the container visibility and the arrow angle to match what
 * ParentViewHolder.bindData would show for the new state.
 */
package app.base.ui

import android.view.View
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented
import com.beldanex.league.me.bean.DataBean

/**
 * 点击展开子项
 */
class ExpandClickListener : View.OnClickListener {

    private val parentHolder: ParentViewHolder
    private val bean: DataBean
    private val callback : OrderListAdapter.ItemActionCallback?

    constructor( parentHolder: ParentViewHolder,callback: OrderListAdapter.ItemActionCallback?,dataBean: DataBean) {
        this.parentHolder = parentHolder
        this.bean = dataBean
        this.callback = callback
    }

    @SensorsDataInstrumented
    override fun onClick(v: View?) {
        // With no callback nothing toggles, but the click is still tracked below.
        if (callback!=null) {
            if (bean.isExpand) {
                callback!!.onCollapse(bean)
                // 如果当前是展开的，点击后折叠
                parentHolder.childContainer!!.visibility = View.VISIBLE
                bean.isExpand = false

                parentHolder.animateArrow(0f, 180f)
            } else {
                // 展开
                callback!!.onExpand(bean)
                bean.isExpand = true
                parentHolder.childContainer!!.visibility = View.INVISIBLE
                parentHolder.animateArrow(180f, 0f)
            }
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

}
