/*
 * Overlay reminding the user to bind a device before receiving membership, with a close image and
 * a receive button; each click dismisses the overlay, passing a label, and then reports a code to
 * the delegate.
 */
package com.beldanex.league.main.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.beldanex.league.R
import com.beldanex.league.overlay.BaseOverlayLayout

/**
 *作用：我的界面 用户领取 会员 提醒绑定设备 弹窗
 */
class ReceiveVIPView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0,
    showDevice : Boolean = true
) : BaseOverlayLayout(context, attrs, defStyle), View.OnClickListener {


    init {
        View.inflate(context, R.layout.view_receive_vip, this)
        findViewById<TextView>(R.id.receiver_vip).setOnClickListener(this)
        findViewById<ImageView>(R.id.close_receiver_vip).setOnClickListener(this)

    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.close_receiver_vip ->{
                dismiss("关闭")
                delegate?.onPopClick(-1, v!!)
            }

            R.id.receiver_vip -> {
                // The receive button dismisses with the device_search_title text and reports 1,
                // while close reports -1; clicks on other views do nothing.
                dismiss(context.resources.getString(R.string.device_search_title))
                delegate?.onPopClick(1, v!!)
            }
            else -> {
            }
        }
    }
}
