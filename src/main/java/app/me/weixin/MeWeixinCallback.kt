package app.me.weixin

import a.b.a.e
import app.net.ApiClient
import com.beldanex.league.me.fragment.MeFragment

class MeWeixinCallback(private val fragment: MeFragment) : ApiClient.RequestCallback {

    override fun requestFinished(code: Int, json: Any?, msg: String?) {

        when (code) {
            0 -> {
                val response = json as? e
                // A missing or non-string "weixin" becomes "", which the length check below skips,
                // so fragment.weixin keeps its previous value.
                val weixin = response?.get("weixin") as? String ?: ""

                if(weixin.length>0){
                    fragment.weixin = weixin
                }
            }
        }
    }


}
