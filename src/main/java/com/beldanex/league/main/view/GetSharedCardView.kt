/*
 * A share-card popup built from a HomeActionModel. Glide fills the background image and, when a
 * button URL is given, the action button; with no URL the button is hidden. Close reports -1 and
 * the action button reports 0, each after the popup is dismissed. onLayout fits the button's
 * height to a 220:40 shape once its width is known.
 */
package com.beldanex.league.main.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.beldanex.league.R
import com.beldanex.league.model.HomeActionModel
import com.beldanex.league.overlay.BaseOverlayLayout

/**
 * @Describe: 首页 分享好课卡
 */
class GetSharedCardView @JvmOverloads
constructor(
        context: Context,
        homeActionModel: HomeActionModel,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0) : BaseOverlayLayout(context, attrs, defStyleAttr), View.OnClickListener {

    init {
        inflate(context, 2131493180, this)
        var cancleBtn = findChildView(R.id.get_shared_card_close)
        cancleBtn.setOnClickListener(this)
        var getButton = findChildView(R.id.action_btn)
        getButton.setOnClickListener(this)
        // The background loads only for a non-null imageUrl; otherwise the layout's own image
        // stays.
        if (homeActionModel.imageUrl != null) {
            Glide.with(this).load(homeActionModel.imageUrl).into(findChildView(R.id.action_bg_image) as ImageView)
        }
        // A null or empty buttonUrl sets the action button to GONE, removing it from layout and
        // from clicks.
        if (homeActionModel.buttonUrl.isNullOrEmpty()) {
            val getButtonView = findChildView(R.id.action_btn) as ImageView
            getButtonView.visibility = GONE
        } else {
            if (homeActionModel.buttonUrl != null) {
                Glide.with(this).load(homeActionModel.buttonUrl).into(findChildView(R.id.action_btn) as ImageView)
            }
        }
    }


    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.get_shared_card_close -> {//取消
                val msg = "取消"
                this.dismiss(msg)
                delegate?.onPopClick(-1, v)
            }
            R.id.action_btn -> {
                val msg = "确定"
                this.dismiss(msg)
                // Unlike the gift popup, confirming here reports 0 rather than 1, so the delegate
                // tells the two outcomes apart as -1 for close and 0 for the action.
                delegate?.onPopClick(0, v)
            }
        }
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        super.onLayout(changed, l, t, r, b)
        // Runs only on changed bounds with a width above 0, so a hidden button is left alone.
        // Example: width 220 gives height 40, and width 330 gives 13200/220 = 60.
        if(changed){
            val view = findChildView(R.id.action_btn) as ImageView
            val viewWidth = view.width
            if(viewWidth > 0) {
                val getButtonView = findChildView(R.id.action_btn) as ImageView
                val lp = getButtonView.layoutParams as ViewGroup.MarginLayoutParams
                lp.height = viewWidth*40/220
                val getButtonView2 = findChildView(R.id.action_btn) as ImageView
                getButtonView2.layoutParams = lp
            }
        }
    }

    protected var viewCache: HashMap<Int, View>? = null

    // Lazily creates the map and caches each id's view after its first search, so the three
    // lookups in onLayout search only once.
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
