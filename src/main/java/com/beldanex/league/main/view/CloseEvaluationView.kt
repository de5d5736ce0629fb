/*
 * An overlay asks whether to close an evaluation. The image, the confirm text and the continue
 * text each dismiss the overlay with their own label. Each then reports a code to the delegate: -1
 * for the close image, 0 for confirming close, 1 for continuing.
 */
package com.beldanex.league.main.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.beldanex.league.R
import com.beldanex.league.overlay.BaseOverlayLayout

class CloseEvaluationView @JvmOverloads constructor(context: Context,
                                                    attrs: AttributeSet? = null,
                                                    defStyleAttr: Int = 0,
                                                    isRefresh:Boolean = false) : BaseOverlayLayout(context,attrs, defStyleAttr),View.OnClickListener {
    init {
        View.inflate(context, R.layout.layout_close_evaluation,this)
        this.findViewById<ImageView>(R.id.close_evaluation_image).setOnClickListener(this)
        this.findViewById<TextView>(R.id.close_evaluation_tv).setOnClickListener(this)
        this.findViewById<TextView>(R.id.continue_evaluation).setOnClickListener(this)
    }

    /**
     * Any view other than the three registered ones falls through without a dismiss or a delegate
     * call.
     */
    override fun onClick(v: View?) {
        val id = v?.id
        if (id == R.id.close_evaluation_image){
            dismiss("关闭")
            delegate?.onPopClick(-1,v!!)
        }else if (id == R.id.close_evaluation_tv){
            dismiss(context!!.resources.getString(R.string.close_evaluation_ok))
            delegate?.onPopClick(0,v!!)
        }else if (id == R.id.continue_evaluation){
            dismiss(context!!.resources.getString(R.string.continue_evaluation))
            delegate?.onPopClick(1,v!!)
        }
    }
}
