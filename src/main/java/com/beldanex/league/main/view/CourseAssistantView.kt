/*
 * A popup with an add and a cancel button. A click reports a code to the delegate (1 for add, 0
 * for cancel) and then dismisses the popup with a label. Child views are fetched through a lazily
 * created per-id cache.
 */
package com.beldanex.league.main.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import com.beldanex.league.R
import com.beldanex.league.overlay.BaseOverlayLayout

/**
 * 首页课程助教弹窗
 */
class CourseAssistantView @JvmOverloads constructor(context: Context,
                                                    attrs: AttributeSet? = null,
                                                    defStyleAttr: Int = 0) : BaseOverlayLayout(context, attrs, defStyleAttr), View.OnClickListener {


    /**
     * The layout must be inflated into this view first, because findChildView searches only this
     * view's own children.
     */
    init {
        inflate(context, 2131493168, this)
        var addAssistanceBtn = findChildView(R.id.btn_add_assistant)
        addAssistanceBtn.setOnClickListener(this)
        var cancleAssistanceBtn = findChildView(R.id.btn_cancel_assistant)
        cancleAssistanceBtn.setOnClickListener(this)
    }


    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.btn_add_assistant -> {
                // The delegate is told before dismiss runs; a null delegate simply skips the
                // report.
                delegate?.onPopClick(1, v)
                dismiss(context.resources.getString(2131755073))
            }
            R.id.btn_cancel_assistant -> {
                delegate?.onPopClick(0, v)
                dismiss("\u53D6\u6D88")
            }
        }
    }


    protected var viewCache: HashMap<Int, View>? = null
    /**
     * Returns the cached view for the id if there is one, otherwise looks it up and stores it; an
     * id missing from the layout makes the final !! throw.
     */
    protected fun findChildView(id: Int): View {
        if (viewCache == null) {
            viewCache = hashMapOf()
        }
        var view: View? = viewCache?.get(id)
        if (view != null) {
            return view
        }
        view = findViewById(id)
        viewCache?.put(id, view)
        return view!!
    }
}
