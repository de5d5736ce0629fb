/*
 * Handles the ad reply. On success it reads the reply's inner "data" field, decrypts it with
 * DataCipher and parses an AdResultBean for the fragment. Whatever the outcome, the fragment is
 * marked as ad-checked and refreshed, so a failed reply still reaches the refresh.
 */
package fit.league.app.main.home

import app.net.ApiClient
import app.util.DataCipher
import com.alibaba.fastjson.JSON
import com.beldanex.league.ad.AdResultBean
import com.beldanex.league.main.frament.HomeData
import com.beldanex.league.main.frament.HomeFreeFragment

/**
 * /api/user_device/free_home：data 为密文，解出的广告放在推荐位
 */
class AdTokenCallback(private val fragment: HomeFreeFragment) : ApiClient.RequestCallback {

    override fun requestFinished(code: Int, data: Any?, msg: String?) {
        if (code == 0 && data != null) {
            val dataObj = JSON.parseObject(data.toString()).get("data")
            if (dataObj != null) {
                val model = JSON.parseObject(DataCipher.decrypt(dataObj.toString()), AdResultBean::class.java)
                fragment.setRecommendData(if (model != null) HomeData(HomeData.ad_list(), model) else null)
            }
        }
        fragment.setAdTokenChecked(true)
        fragment.refreshItems()
    }
}
