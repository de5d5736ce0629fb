/*
 * Maps an OkHttp response to the (code, data, msg) triple of ApiClient.RequestCallback. The result
 * is either posted to ToastHelper.handler or run on the calling thread. A 200 body that is a JSON
 * object with an integer "code" is unwrapped: on code 0 its "data" is converted to modelClass, and
 * on 401 the session is logged out. Other 200 bodies pass through raw with code 0, and non-200
 * statuses report the HTTP code.
 */
package app.net

import android.util.Log
import app.util.ToastHelper
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONException
import com.alibaba.fastjson.JSONObject
import com.beldanex.league.R
import com.beldanex.league.base.FitApplication
import com.beldanex.league.network.EmptyModel
import com.beldanex.league.session.SessionManager
import java.io.IOException
import kotlin.reflect.KClass
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Response

/**
 * 请求回调适配
 */
class ApiCallback(private val callback: ApiClient.RequestCallback?, private val runOnMain:Boolean, private val url:String, private val modelClass:KClass<*>) : Callback {
    override fun onFailure(call: Call, e: IOException) {
        // Transport failures report -1 with no data.
        val task = Runnable { callback?.requestFinished(-1, null, "网络连接错误") }
        if (runOnMain) { // 回调到主线程
            ToastHelper.handler.post(task)
        } else {
            task.run()
        }
    }

    override fun onResponse(call: Call, response: Response) {
        var code:Int
        var msg:String? = null
        var data:Any? = null
        if (response.code() == 200) {
            // The token is stored only for these login paths and only when the header is
            // non-empty. url is the caller's relative uri, so this is a substring match on the
            // path.
            if (url.contains("/api/auth") || url.contains("/api/social/baidu")) {
                val access_token = response.header("access_token")
                Log.d("BotSdkTT", "onResponse: hasToken=${access_token != null}")
                if((access_token?.length ?: 0) > 0)
                {
                    SessionManager.manager.account.setToken(access_token!!)
                }
                Log.d("BotSdkTT", "onResponse:isLogin: ${SessionManager.manager.account.isLoggedIn}")
            }
            val json = response.body()?.string() ?: ""
            // Invalid JSON, arrays and scalars all end as null here, so their raw text is returned
            // as data with code 0.
            val dataObj = try {
                JSON.parse(json)
            } catch (e: JSONException) {
                null
            } as? JSONObject
            if (dataObj == null) {
                code = 0
                data = json
            } else {
                // Only an integer code counts as an envelope, so {"code":"0"} or an object without
                // code is returned whole as data with code 0.
                val compactCode = dataObj.get("code") as? Int
                if (compactCode == null) {
                    code = 0
                    data = dataObj
                } else {
                    msg = dataObj.get("msg") as? String
                    code = compactCode
                    if (code == 0) {
                        if (modelClass == EmptyModel::class) { // 直接把json数据赋值给EmptyModel
                            data = dataObj.get("data")
                        } else {
                            // Example: data {"id":1} gives one modelClass instance, data
                            // [{"id":1}] gives a list of them, and data "x" gives null data with
                            // msg cleared.
                            when (val d = dataObj.get("data")) {
                                is JSONObject -> data =
                                    JSON.parseObject(d.toString(), modelClass.java)
                                is JSONArray -> data =
                                    JSON.parseArray(d.toJSONString(), modelClass.java)
                                else -> msg = null // data 既非对象也非数组时不带 msg
                            }
                        }
                    } else if (code == 401) { // token 验证失败
                        // Skipped for /api/auth so that a rejected login call does not clear the
                        // session.
                        if (!url.contains("/api/auth")) { // 401 授权失败注销登录
                            SessionManager.manager.account.logout(true, false)
                        }
                        data = null
                    } else {
                        data = null
                    }
                }
            }
        } else {
            code = response.code()
            msg = FitApplication.instance.getString(R.string.net_error)
            // The body is never read on this path, so the response is closed here; string() above
            // already closes it on 200.
            response.close()
        }
        val _code = code
        val _data = data
        val _msg = msg
        val task = Runnable { callback?.requestFinished(_code, _data, _msg) }
        if (runOnMain) { // 回调到主线程
            ToastHelper.handler.post(task)
        } else {
            task.run()
        }
    }
}
