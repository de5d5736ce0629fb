/*
 * Shows one ad image in a list row and passes taps to AdManager.adJump. bind saves the ad, and
 * onClick later uses that saved ad.
 */
package app.course.holder

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import app.base.ui.BaseViewHolder
import app.util.DeviceInfo
import app.util.ImageLoader
import com.beldanex.league.R
import com.beldanex.league.ad.AdManager
import com.beldanex.league.ad.AdResultBean
import com.beldanex.league.base.FitApplication

class AdHolder(private val context: Context, private val view: View) : BaseViewHolder(view), View.OnClickListener {

    private val imageViewAd: ImageView
    private var ad: AdResultBean? = null

    init {
        imageViewAd = view.findViewById(R.id.iv_ad)
    }

    fun bind(context: Context, data: Any?) {
        ad = data as AdResultBean
        val ad = ad
        // Only type 0 ads load and resize the image. Other types keep the view's earlier image and
        // size.
        if(ad != null && ad.type == 0){
            ImageLoader.loadImage(context, this.ad?.sourceUrl, imageViewAd)
            // Screen width minus 32 dp in pixels: at density 3 that is 1080 - 96 = 984. A 600x300
            // ad then gets height 300 / 600 * 984 = 492, which keeps its aspect ratio.
            val width = DeviceInfo.screenWidth - (32 * FitApplication.context.resources.displayMetrics.density  + 0.5f).toInt()
            val height = (ad.height.toFloat() / ad.width * width).toInt()
            var layoutParams = (imageViewAd.layoutParams as LinearLayout.LayoutParams)
            layoutParams.width = width
            layoutParams.height = height
            imageViewAd.layoutParams = layoutParams
        }

        imageViewAd.setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        when(v?.id) {
            R.id.iv_ad -> {
                AdManager.adJump(context, ad)
            }
        }
    }
}
