package app.core.common.main.listener

import android.view.View
import app.net.ApiClient
import com.alibaba.fastjson.JSON
import com.beldanex.league.ad.AdManager
import com.beldanex.league.ad.AdResultBean
import com.beldanex.league.main.frament.PersonalFragment
import com.bumptech.glide.Glide

/**
 * The small-class ad: shown at its size scaled to the screen (designed for 750 px wide), tapping it
 * follows the ad and reports the click. Without an ad the image stays hidden.
 */
class AdCallback(private val parent: PersonalFragment) : ApiClient.RequestCallback {
    override fun requestFinished(code: Int, data: Any?, msg: String?) {
        val activity = PersonalFragment.getHostActivity(parent) ?: return
        val adView = PersonalFragment.getAdView(parent)
        val ad = if (code == 0 && data != null) JSON.parseObject(data.toString(), AdResultBean::class.java) else null
        if (ad?.sourceUrl.isNullOrEmpty()) {
            adView.visibility = View.GONE
            return
        }
        val scale = PersonalFragment.getDisplayMetrics(parent)
        adView.layoutParams = adView.layoutParams.apply {
            width = (ad!!.width * scale).toInt()
            height = (ad.height * scale).toInt()
        }
        adView.visibility = View.VISIBLE
        Glide.with(activity).load(ad!!.sourceUrl).into(adView)
        adView.setOnClickListener {
            AdManager.adJump(activity, ad)
            PersonalFragment.reportAdClick(parent, ad)
        }
    }
}
