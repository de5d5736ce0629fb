/*
 * A gift popup built from a CustomPopModel. Glide loads the main image and, when a button URL is
 * given, the button image; with no URL the button is hidden. Close reports -1 and the button
 * reports 1, each after the popup is dismissed. Once its width is known, onLayout resizes the
 * button to a fixed 220:40 shape.
 */
package com.beldanex.league.main.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.beldanex.league.R
import com.beldanex.league.model.CustomPopModel
import com.beldanex.league.overlay.BaseOverlayLayout

/**
 * @Describe: 首页 领取礼物
 */
class GetGiftView @JvmOverloads
constructor(
        context: Context,
        customPopModel: CustomPopModel,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0) : BaseOverlayLayout(context, attrs, defStyleAttr), View.OnClickListener {

    init {
        inflate(context, 2131493178, this)
        var cancleBtn = findChildView(R.id.get_gift_close_iv)
        cancleBtn.setOnClickListener(this)
        var getButton = findChildView(R.id.get_gift_get_button)
        getButton.setOnClickListener(this)

        // The image is loaded only when imageUrl is non-null; otherwise the layout's own image
        // stays.
        if (customPopModel.imageUrl != null) {
            Glide.with(this).load(customPopModel.imageUrl).into(findChildView(R.id.get_gift_image) as ImageView)
        }
        // A null or empty buttonUrl sets the button to GONE, so it takes no space and cannot be
        // clicked.
        if (customPopModel.buttonUrl.isNullOrEmpty()) {
            val getButtonView = findChildView(R.id.get_gift_get_button) as ImageView
            getButtonView.visibility = GONE
        } else {
            if (customPopModel.buttonUrl != null) {
                Glide.with(this).load(customPopModel.buttonUrl).into(findChildView(R.id.get_gift_get_button) as ImageView)
            }
        }
    }


    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.get_gift_close_iv -> {//取消
                val msg = "取消"
                // Here dismiss runs before the delegate call, the reverse of the order in the
                // course and replay popups.
                this.dismiss(msg)
                delegate?.onPopClick(-1, v)
            }
            R.id.get_gift_get_button -> {//确定
                val msg = "确定"
                this.dismiss(msg)
                delegate?.onPopClick(1, v)
            }
        }
    }

   override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
       super.onLayout(changed, l, t, r, b)
       // The resize runs only when the bounds changed and the button already has a width, so a
       // GONE button (width 0) is skipped. The height becomes width*40/220 with integer division:
       // width 440 gives 80, and width 300 gives 12000/220 = 54.
       if(changed){
           val view = findChildView(R.id.get_gift_get_button) as ImageView
           val viewWidth = view.width
           if(viewWidth > 0) {
               val getButtonView = findChildView(R.id.get_gift_get_button) as ImageView
               val lp = getButtonView.layoutParams as ViewGroup.MarginLayoutParams
               lp.height = viewWidth*40/220
               val getButtonView2 = findChildView(R.id.get_gift_get_button) as ImageView
               getButtonView2.layoutParams = lp
           }
       }
    }

    protected var viewCache: HashMap<Int, View>? = null

    // The lazy per-id cache means repeated lookups of the button in onLayout cost one search in
    // total.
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
