/*
 * Sends device details and the push registration id to the backend through the shared ApiClient
 * OkHttp client. reportIdfa collects hardware, locale, time zone, location and carrier values from
 * EnvironmentInfo into one JSON object, encrypts its text and posts it. AdTokenCallback then saves
 * the returned token under ad_token, and while that key is stored, later reports are skipped.
 * bindDeviceToken posts the push registration id only for a logged-in account whose update flag is
 * unset, and BindTokenCallback sets that flag on success. Both methods build the full URL from
 * AppConfig.baseUrl and pass the reply to ApiCallback with EmptyModel.
 */
package app.device

import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import android.app.Activity
import android.content.Context
import android.util.Log
import app.common2.AppConfig
import app.net.ApiCallback
import app.net.ApiClient
import app.util.DataCipher
import app.util.EnvironmentInfo
import app.util.KvStore
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.umeng.message.PushAgent
import com.beldanex.league.base.FitApplication
import com.beldanex.league.network.EmptyModel
import com.beldanex.league.session.SessionManager
import java.lang.ref.WeakReference
import java.net.URL
import okhttp3.HttpUrl
import okhttp3.MediaType
import okhttp3.Request
import okhttp3.RequestBody

/** 设备信息上报 / 推送 token 绑定；持有微信 API 与当前 activity 弱引用。 */
object DeviceReporter {

    // ─── 静态字段 ─────────────────────────────────
    @JvmField
    var currentActivity: WeakReference<Activity>? = null
    /**
     * This is lateinit, so it must be assigned before any read, or Kotlin throws
     * UninitializedPropertyAccessException.
     */
    lateinit var wxApi: IWXAPI

    // ─── 业务体 ──────────────────────────────────
    fun reportIdfa(context: Context) {
        // AdTokenCallback writes ad_token only after a successful report, so a failed report is
        // sent again on the next call.
        if (KvStore.getString("ad_token") != null) return
        val method = ApiClient.Method.POST
        val json = JSONObject()
        json.put("imei", EnvironmentInfo.getImei())
        json.put("oaid", EnvironmentInfo.getOaid())
        json.put("ua", EnvironmentInfo.getUserAgent())
        json.put("brand", EnvironmentInfo.getBrand())
        json.put("model", EnvironmentInfo.getModel())
        json.put("manufacturer", EnvironmentInfo.getManufacturer())
        json.put("language", EnvironmentInfo.getLanguage())
        json.put("type", EnvironmentInfo.getDeviceType())
        json.put("os", EnvironmentInfo.getOsName())
        json.put("os_version", EnvironmentInfo.getOsVersion())
        json.put("cpu", EnvironmentInfo.getCpuAbi())
        json.put("width", EnvironmentInfo.getScreenWidth())
        json.put("height", EnvironmentInfo.getScreenHeight())
        json.put("tz", EnvironmentInfo.getTimeZoneId())
        json.put("tz_off", EnvironmentInfo.getTimeZoneOffset())
        json.put("lon", EnvironmentInfo.getLongitude())
        json.put("lat", EnvironmentInfo.getLatitude())
        json.put("country", EnvironmentInfo.getCountry())
        json.put("imsi", EnvironmentInfo.getImsi())
        json.put("operator_code", EnvironmentInfo.getMccMnc())
        json.put("operator_name", EnvironmentInfo.getChannel())
        // Only the key names are logged, not the device values.
        Log.d("report", json.keys.toString())
        // The whole device object is serialised and encrypted into one string, so the server
        // receives a body with a single data field holding the ciphertext.
        val params: Map<String, Any>? = mapOf("data" to DataCipher.encrypt(json.toString()))
        val callback = AdTokenCallback()
        val modelClass = EmptyModel::class
        val path = "/api/user_trace/idfa-report"

        // 拼接完整地址
        val baseUrl = AppConfig.baseUrl
        var url: URL? = null
        try {
            url = if (baseUrl == null) URL(path) else URL(baseUrl, path)
        } catch (e: Exception) {
            Log.e("fit", "Failed to createURI $path $baseUrl")
        }
        val urlString = url.toString()

        // GET 参数放查询串，其余方法以 JSON 作请求体
        val request: Request
        if (method == ApiClient.Method.GET) {
            val urlBuilder = HttpUrl.parse(urlString)!!.newBuilder()
            if (params != null) {
                for (entry in params.entries) {
                    urlBuilder.addQueryParameter(entry.key, entry.value.toString())
                }
            }
            request = ApiClient.newRequest().url(urlBuilder.build()).build()
        } else {
            val body: JSON = if (params != null) JSONObject(params) else JSONObject()
            // The charset in the media type makes OkHttp encode the body text as UTF-8.
            val requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), body.toJSONString())
            val builder = ApiClient.newRequest()
            builder.url(urlString)
            // Only POST and PUT attach the body, and here the method is fixed to POST.
            when (method) {
                ApiClient.Method.POST -> builder.method("POST", requestBody)
                ApiClient.Method.PUT -> builder.method("PUT", requestBody)
                else -> {
                }
            }
            request = builder.build()
        }
        val call = ApiClient.client.newCall(request)
        // enqueue runs the call on OkHttp's dispatcher threads, so this method returns before any
        // reply. ApiCallback gets the RequestCallback, the path and the model class for that
        // reply.
        call.enqueue(ApiCallback(callback, true, path, modelClass))
    }

    fun bindDeviceToken() {
        // A null or empty registration id sends nothing and leaves the update flag as it was.
        val deviceToken: String? = PushAgent.getInstance(FitApplication.context).registrationId
        Log.e("fit", "--bind notice--$deviceToken")
        if (deviceToken != null && !deviceToken.isEmpty()) {
            // BindTokenCallback sets this flag after a successful bind, so an account that is
            // already bound skips the request.
            if (!SessionManager.manager.account.isUpdateFlag()) {
                if (SessionManager.manager.account.isLoggedIn) {
                    val method = ApiClient.Method.POST
                    // Unlike reportIdfa, this sends the id as a plain JSON field with no
                    // encryption.
                    val params: Map<String, Any>? = mapOf("device_token" to deviceToken, "type" to 2)
                    val callback = BindTokenCallback()
                    val modelClass = EmptyModel::class
                    val path = "/api/user/bind_device_token"

                    // 拼接完整地址
                    val baseUrl = AppConfig.baseUrl
                    var url: URL?
                    try {
                        url = if (baseUrl == null) URL(path) else URL(baseUrl, path)
                    } catch (e: Exception) {
                        Log.e("fit", "Failed to createURI $path $baseUrl")
                        url = null
                    }
                    val urlString = url.toString()

                    // GET 参数放查询串，其余方法以 JSON 作请求体
                    val request: Request
                    if (method == ApiClient.Method.GET) {
                        val urlBuilder = HttpUrl.parse(urlString)!!.newBuilder()
                        if (params != null) {
                            for (entry in params.entries) {
                                urlBuilder.addQueryParameter(entry.key, entry.value.toString())
                            }
                        }
                        request = ApiClient.newRequest().url(urlBuilder.build()).build()
                    } else {
                        val body: JSON = if (params != null) JSONObject(params) else JSONObject()
                        val requestBody =
                            RequestBody.create(MediaType.parse("application/json; charset=utf-8"), body.toJSONString())
                        val builder = ApiClient.newRequest()
                        builder.url(urlString)
                        when (method) {
                            ApiClient.Method.POST -> builder.method("POST", requestBody)
                            ApiClient.Method.PUT -> builder.method("PUT", requestBody)
                            else -> {
                            }
                        }
                        request = builder.build()
                    }
                    val call = ApiClient.client.newCall(request)
                    call.enqueue(ApiCallback(callback, true, path, modelClass))
                }
            }
        }
    }

    // ─── 嵌套回调 ─────────────────────────────────
    class BindTokenCallback : ApiClient.RequestCallback {
        /**
         * Any code other than 0 leaves the flag unset, so the next bindDeviceToken call tries the
         * bind again.
         */
        override fun requestFinished(code: Int, data: Any?, error: String?) {
            if (code == 0) {
                SessionManager.manager.account.setUpdateFlag(true)
            }
        }
    }
}
