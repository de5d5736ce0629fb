/*
 * A ViewSwitcher that cycles through group-success users, showing an avatar and a name line for
 * each. Callers set the child factory with setSwitcherLayout and the list with setData before
 * advancing. Each advance fills the hidden child, animates it in and queues message 0 on
 * TextSwitcherHandler three seconds later, and stopAdvancing clears that queue.
 */
package com.beldanex.league.purchase.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import android.widget.ViewSwitcher
import app.purchase.ui.TextSwitcherHandler
import app.util.ImageLoader
import com.beldanex.league.R
import com.beldanex.league.me.CircleImageView
import com.beldanex.league.purchase.model.GroupSuccessUserData

class TextSwitcherView constructor(context: Context, attributeSet: AttributeSet?) : ViewSwitcher(context, attributeSet) {
    private var index = 0
    private val items = ArrayList<GroupSuccessUserData>()

    private val handler = TextSwitcherHandler(this)

    private val delayMillis: Long = 3000

    init {
        setInAnimation(context, R.anim.anim_switcher_input_up)
        setOutAnimation(context, R.anim.anim_switcher_out_up)

    }

    private fun setText(item: GroupSuccessUserData) {

        // The factory layout must be a ViewGroup whose first child is a CircleImageView and whose
        // second is a TextView, or these casts throw.
        var group = this.nextView as ViewGroup
        var params = group.layoutParams
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT
        params.width = ViewGroup.LayoutParams.WRAP_CONTENT
        (this.nextView as ViewGroup).layoutParams = params

        val imageView = (nextView as ViewGroup).getChildAt(0) as CircleImageView
        ImageLoader.loadImage(context, item.avatarUrl, imageView)

        val textTitle = (nextView as ViewGroup).getChildAt(1) as TextView
        textTitle.text = "${item.name}刚刚拼团成功！"

        showNext()
    }

    companion object {
        @JvmStatic
        fun advanceView(view: TextSwitcherView) {
            view.advance()
        }
    }

    fun advanceNow() {
        advance()
    }

    fun stopAdvancing() {
        handler.removeCallbacksAndMessages(null)
    }

    /**
     * index is not reset, so the next advance continues at index modulo the new size.
     */
    fun setData(newData: ArrayList<GroupSuccessUserData>) {
        items.clear()
        items.addAll(newData)
    }

    fun setSwitcherLayout(layoutId: Int) {
        setFactory {
            return@setFactory LayoutInflater.from(context).inflate(layoutId, null)
        }
    }


    fun advance() {
        // With an empty list nothing is shown or queued, so the cycle stops.
        if (items.size <= 0) return
        // Clearing first keeps at most one message queued, so advanceNow does not start a second
        // cadence. With three items and index 4, item 1 is shown and index becomes 5.
        handler.removeCallbacksAndMessages(null)
        val item = items[index % items.size]
            setText(item)
        index++
        handler.sendEmptyMessageDelayed(0, delayMillis)
    }
}
