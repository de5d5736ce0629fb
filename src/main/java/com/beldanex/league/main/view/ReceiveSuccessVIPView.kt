/*
 * Success overlay for a received membership, with a single close image that dismisses it and
 * reports -1 to the delegate.
 */
package com.beldanex.league.main.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import com.beldanex.league.R
import com.beldanex.league.overlay.BaseOverlayLayout

/**
 *作用：我的界面 用户领取 会员 判断成功否 成功弹窗
 */
class ReceiveSuccessVIPView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0,
    showDevice : Boolean = true
) : BaseOverlayLayout(context, attrs, defStyle), View.OnClickListener {


        init {
        View.inflate(context, R.layout.view_receive_vip_success, this)
        findViewById<ImageView>(R.id.close_receiver_success_vip).setOnClickListener(this)
        }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.close_receiver_success_vip -> {
                dismiss("关闭")
                // Dismisses first and then reports -1 with the clicked view; no callback happens
                // when delegate is null.
                delegate?.onPopClick(-1, v!!)
            }
        }
    }
}
