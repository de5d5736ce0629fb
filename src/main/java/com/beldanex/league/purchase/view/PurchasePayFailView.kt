/*
 * Overlay layout that inflates its own content and listens for taps on two views. Each tap is
 * logged as a button click under the parent overlay's tag, or an empty name when the parent is not
 * an OverlayView or has no String tag. It is then passed to the delegate with code 0 for the
 * contact view or -1 for the close icon.
 */
package com.beldanex.league.purchase.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.beldanex.league.R
import com.beldanex.league.overlay.BaseOverlayLayout
import com.beldanex.league.overlay.OverlayView

class PurchasePayFailView(
    context: Context,
    attrs: AttributeSet?,
    defStyleAttr: Int
) : BaseOverlayLayout(context, attrs, defStyleAttr), View.OnClickListener {

    init {
        inflate(context, R.layout.view_purchase_pay_fail, this)
        // Both views use this instance as their listener, so both taps arrive in onClick and are
        // told apart by id.
        findViewById<TextView>(R.id.contact_customer_service).setOnClickListener(this)

        findViewById<ImageView>(R.id.close_rule_dialog).setOnClickListener(this)
    }

    // Reports a tap on the button named by this text, under the overlay's pop name.
    private fun String.logSensor() = OverlayView.logButtonClick(((parent as? OverlayView)?.tag as? String).orEmpty(), this)

    override fun onClick(v: View?) {

        val id = v?.id
        // A null view or any other id matches no branch, so nothing is logged or forwarded.
        when (id) {
            R.id.contact_customer_service -> {
                "联系客服".logSensor()
                delegate?.onPopClick(0, v);
            }
            R.id.close_rule_dialog -> {
                "关闭".logSensor()
                delegate?.onPopClick(-1, v);
            }
        }

    }
}
