/*
 * An overlay asks the user to open WeChat or cancel, with weChatNo shown in the title. Each button
 * dismisses the overlay with its own label text, then reports a code to the delegate: -1 for
 * cancel and 1 for open. With the default empty weChatNo, the title shows the format string with
 * an empty value filled in.
 */
package com.beldanex.league.main.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.Button
import android.widget.TextView
import com.beldanex.league.R
import com.beldanex.league.overlay.BaseOverlayLayout

class AddCustomerServiceView @JvmOverloads constructor(
    context: Context,
    weChatNo:String="",
    attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : BaseOverlayLayout(context, attrs, defStyleAttr), View.OnClickListener {
    init {
        View.inflate(context, R.layout.customer_service_layout, this)
        this.findViewById<Button>(R.id.btn_open_wechat).setOnClickListener(this)
        this.findViewById<Button>(R.id.btn_cancel).setOnClickListener(this)
        // String.format fills the title resource's placeholder with weChatNo.
        this.findViewById<TextView>(R.id.txt_customer_service_title).text=String.format(context.getString(R.string.customer_service_title),weChatNo)
    }

    override fun onClick(v: View?) {
        val id = v?.id
        if (id == R.id.btn_cancel) {
            dismiss(context!!.resources.getString(R.string.cancel))
            delegate?.onPopClick(-1,v!!)
        } else if (id == R.id.btn_open_wechat) {
            dismiss(context!!.resources.getString(R.string.open_wechat))
            delegate?.onPopClick(1,v!!)
        }
    }

}
