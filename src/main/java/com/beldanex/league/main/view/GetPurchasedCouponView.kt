/*
 * A popup for a purchased coupon, with cancel and receive image buttons. Cancel reports 0 and
 * receive reports 1 to the delegate, each after the popup is dismissed. applySensorIgnore also
 * asks the Sensors Analytics SDK to ignore both buttons when autoTrackSensor is false, so their
 * clicks are left out of automatic tracking. onLayout gives both buttons a height of width*41/113.
 */
package com.beldanex.league.main.view

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI
import com.beldanex.league.R
import com.beldanex.league.overlay.BaseOverlayLayout

/**
 * @Describe: 首页 弹出已购买
 */
class GetPurchasedCouponView protected constructor() : BaseOverlayLayout(null, null, 0), View.OnClickListener {

    override fun applySensorIgnore() {
        // The base behaviour runs first; the two buttons are excluded only when automatic tracking
        // is off.
        super.applySensorIgnore()
        if (!autoTrackSensor) {
            val cancleBtn = findChildView(R.id.purchased_coupon_cancle_btn) as ImageView
            SensorsDataAPI.sharedInstance().ignoreView(cancleBtn)
            val confirmButton = findChildView(R.id.purchased_coupon_receive_btn) as ImageView
            SensorsDataAPI.sharedInstance().ignoreView(confirmButton)
        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.purchased_coupon_cancle_btn -> {//取消
                val msg = "取消"
                this.dismiss(msg)
                delegate?.onPopClick(0, v)
            }
            R.id.purchased_coupon_receive_btn -> {//确定
                val msg = "确定"
                this.dismiss(msg)
                delegate?.onPopClick(1, v)
            }
        }
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        super.onLayout(changed, l, t, r, b)
        // With changed bounds and a positive width, the height becomes width*41/113 with integer
        // division: width 226 gives 82, and width 100 gives 4100/113 = 36.
        if(changed){
            val view = findChildView(R.id.purchased_coupon_cancle_btn) as ImageView
            val viewWidth = view.width
            if(viewWidth > 0) {
                val cancleBtn = findChildView(R.id.purchased_coupon_cancle_btn) as ImageView
                val lp = cancleBtn.layoutParams as ViewGroup.MarginLayoutParams
                lp.height = viewWidth*41/113
                val cancleBtn2 = findChildView(R.id.purchased_coupon_cancle_btn) as ImageView
                cancleBtn2.layoutParams = lp
            }
            // The receive button is checked and resized on its own, so a zero width on one button
            // does not stop the other from being sized.
            val view2 = findChildView(R.id.purchased_coupon_receive_btn) as ImageView
            val viewWidth2 = view2.width
            if(viewWidth2 > 0) {
                val confirmButton = findChildView(R.id.purchased_coupon_receive_btn) as ImageView
                val lp2 = confirmButton.layoutParams as ViewGroup.MarginLayoutParams
                lp2.height = viewWidth2*41/113
                val confirmButton2 = findChildView(R.id.purchased_coupon_receive_btn) as ImageView
                confirmButton2.layoutParams = lp2
            }
        }
    }

    protected var viewCache: HashMap<Int, View>? = null
    /**
     * The map is created on first use; each id is searched once and then served from the cache.
     */
    protected fun findChildView(id: Int): View {
        if (viewCache == null) {
            viewCache = hashMapOf<Int, View>()
        }
        var view = viewCache?.get(id)
        if (view != null) {
            return view
        }
        view = findViewById(id)
        viewCache?.put(id, view)
        return view!!
    }


}
