package app.me.weixin

import com.alibaba.fastjson.JSONObject
import app.net.ApiClient
import com.beldanex.league.me.fragment.MeFragment

class MeWeixinCallback(private val fragment: MeFragment) : ApiClient.RequestCallback {

    override fun requestFinished(code: Int, json: Any?, msg: String?) {

        when (code) {
            0 -> {
                val response = json as? JSONObject
                // A missing or non-string "weixin" becomes "", which the length check below skips,
                // so fragment.assistantAccount keeps its previous value.
                val weixin = response?.get("weixin") as? String ?: ""

                if(weixin.length>0){
                    fragment.assistantAccount = weixin
                }
            }
        }
    }


}
