/*
 * Turns one OkHttp call's outcome into a single requestFinished(code, data, msg) call on the
 * delegate, either directly or posted through ViewUtils.post when mainThread is set. On HTTP 200
 * it reads the body as text, tries to parse it as a JSON object, and takes the envelope's integer
 * "code" and "msg". A code of 0 maps "data" into modelClass, or passes it through raw for
 * EmptyModel. Responses from URLs containing "/api/auth" store the access_token header in
 * SessionManager, and a 401 code from any other URL logs the session out.
 */
package com.beldanex.league.network

import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONException
import com.alibaba.fastjson.JSONObject
import com.beldanex.league.R
import com.beldanex.league.manager.FitManager
import com.beldanex.league.session.SessionManager
import com.beldanex.league.utils.LogUtils
import com.beldanex.league.utils.ViewUtils
import java.io.IOException
import kotlin.reflect.KClass
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Response

/**
 * url is the relative path given to NetworkManager and serves only the "/api/auth" substring
 * checks; modelClass decides how a successful "data" field is bound.
 */
class HttpCallback(
        private val delegate: NetworkManager.RequestDelegate?,
        private val mainThread: Boolean,
        private val url: String,
        private val modelClass: KClass<out Any>) : Callback {

    /**
     * A transport failure with no HTTP response is reported as code -1 and null data, which keeps
     * it apart from server and HTTP codes.
     */
    override fun onFailure(call: Call, e: IOException) {
        LogUtils.w("eeeeeeeee  $e")
        val runnable = Runnable {
            delegate?.requestFinished(-1, null,"网络连接错误")
        }
        // With mainThread false the delegate runs on OkHttp's background callback thread.
        if (mainThread) ViewUtils.post(runnable) else runnable.run()
    }

    override fun onResponse(call: Call, response: Response) {
        var code = 0
        var msg: String? = null
        var data: Any? = null

        // code starts as the HTTP status; on 200 it is replaced by the envelope code, so the
        // delegate sees an HTTP status only for non-200 responses.
        code = response.code()
        if (code == 200) {

            // A missing or empty header keeps whatever token SessionManager already holds.
            if (url.contains("/api/auth")) {
                val accessToken = response.header("access_token")
                if (accessToken != null && accessToken.length > 0) {
                    SessionManager.manager.setToken(accessToken)
                }
            }

            val body = response.body()!!
            val ss = body.string()
            LogUtils.w("tttttttttt ss $ss")

            var jsonObj: JSONObject? = null

            try {
                val any = JSON.parse(ss)
                // A top-level array or scalar is handled the same as unparseable text.
                jsonObj = if (any is JSONObject) {any} else {null}
            } catch (e: JSONException) {
                jsonObj = null
            }

            // A body that is not a JSON object counts as success with the raw text as data, e.g. a
            // plain body "OK" yields (0, "OK", null).
            if (jsonObj == null) {
                code = 0
                data = ss
            } else {

                // A "code" that is not an Int, such as a quoted string, counts as absent, and the
                // whole object is passed on with code 0.
                val codeOrNull: Int? = jsonObj.get("code") as? Int
                if (codeOrNull == null) {
                    code = 0
                    data = jsonObj
                } else {
                    code = codeOrNull

                    msg = (jsonObj.get("msg") as? String)

                    // Only code 0 is bound to a model; for EmptyModel the raw "data" value of any
                    // JSON type, or null, is forwarded.
                    if (code == 0) {
                        if (modelClass == EmptyModel::class) {
                            data = jsonObj.get("data")
                        }else {
                            val jObj = jsonObj.get("data")
                            if (jObj is JSONObject) {
                                // The value is re-serialized and bound to modelClass; an array
                                // yields a List of modelClass instead, so the delegate must check
                                // which shape arrived.
                                data = JSON.parseObject(jObj.toString(), modelClass.java)
                            }else if (jObj is JSONArray) {
                                data = JSON.parseArray(jObj.toJSONString(), modelClass.java)
                            } else {
                                // data is neither object nor array: no message is reported
                                msg = null
                            }
                        }
                    }else {

                        // A 401 from the auth endpoint itself is only reported and does not
                        // trigger logout.
                        if (code == 401) {
                            if (!url.contains("/api/auth")) {
                                SessionManager.manager.logout(true, false)
                            }
                        }


                    }
                }

            }
        } else {
            // Only the status is reported, so the body is closed unread; e.g. HTTP 500 gives (500,
            // null, net_error text).
            response.body()?.close()
            msg = FitManager.applicationContext().getString(R.string.net_error)
        }


        val runnable = Runnable {
            delegate?.requestFinished(code, data, msg)
        }
        if (mainThread) ViewUtils.post(runnable) else runnable.run()
    }
}
