/*
 * Takes the home ad from an encrypted data field, decrypts and parses it into an AdResultBean, and
 * hands it to HomeFragment. Whatever the answer, it marks the ad part ready and calls mergeData,
 * so the home list is still merged when the ad fails.
 */
package app.league.listeners

import app.net.ApiClient
import app.util.DataCipher
import com.alibaba.fastjson.JSON
import com.beldanex.league.ad.AdResultBean
import com.beldanex.league.main.frament.HomeData
import com.beldanex.league.main.frament.HomeFragment

/**
 * 首页广告图：/api/user_device/homepage_banner，data 为密文
 */
class BannerCallback(private val fragment: HomeFragment) : ApiClient.RequestCallback {

    override fun requestFinished(code: Int, data: Any?, msg: String?) {
        if (code == 0 && data != null) {
            val dataObj = JSON.parseObject(data.toString()).get("data")
            if (dataObj != null) {
                val model = JSON.parseObject(DataCipher.decrypt(dataObj.toString()), AdResultBean::class.java)
                // A null parse clears the ad slot, while a missing data field leaves the earlier
                // slot untouched.
                fragment.setExtraData(if (model != null) HomeData(HomeData.TYPE_AD, model) else null)
            }
        }
        fragment.setAdTokenReady(true)
        fragment.mergeData()
    }
}
