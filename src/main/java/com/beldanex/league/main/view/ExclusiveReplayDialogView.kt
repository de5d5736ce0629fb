/*
 * A replay popup whose go-to-course button reports 1 to the delegate and whose cancel button
 * reports 0. Either button then dismisses the popup with a label from resources. Child lookups go
 * through the same lazy per-id view cache.
 */
package com.beldanex.league.main.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import com.beldanex.league.R
import com.beldanex.league.overlay.BaseOverlayLayout

/**
 * @Describe: 首页 专属回放
 */
class ExclusiveReplayDialogView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
        BaseOverlayLayout(context, attrs, defStyleAttr), View.OnClickListener {

    /**
     * Inflation has to come before the lookups, since findChildView only finds views already
     * attached to this layout.
     */
    init {
        View.inflate(context, 2131493174, this)
        var goToCourse = findChildView(R.id.go_to_course)
        goToCourse.setOnClickListener(this)
        var cancle = findChildView(R.id.cancle)
        cancle.setOnClickListener(this)
    }


    override fun onClick(v: View) {
        when (v?.id) {
            R.id.go_to_course -> {
                // The report goes out before dismiss; with no delegate only the dismiss happens.
                delegate?.onPopClick(1, v)
                dismiss(context.resources.getString(2131755656))
            }
            R.id.cancle -> {
                delegate?.onPopClick(0, v)
                dismiss(context.resources.getString(2131755654))
            }
        }
    }


    protected var viewCache: HashMap<Int, View>? = null

    /**
     * On the first call the map is created; later calls for the same id return the stored view
     * without searching again.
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
