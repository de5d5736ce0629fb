/*
 * Fetches an ad from the server, caches it on the device and later shows it or acts on a click.
 * requestAd sends encrypted device data built by getPostData along with a stored token, decrypts
 * the reply into mAdBean, and calls downloadAd for the ad's source. downloadAd saves that bean
 * under "ad_source_path" together with the local download path. showAd reads the saved bean back:
 * it launches AdActivity while the ad has not expired and removes the entry, or else deletes the
 * stale file and queues a new request. adJump reports and tracks a click, then opens an external
 * URL or an in-app page chosen by a jump code and numeric payload.
 */
package com.beldanex.league.ad

import app.net.ApiClient
import app.util.CourseNavigator
import app.util.DataCipher
import app.util.EnvironmentInfo
import app.util.KvStore
import app.util.ToastHelper
import com.alibaba.fastjson.JSONObject as JsonObject
import com.alibaba.fastjson.JSON as JsonUtils
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.util.Log
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI
import com.beldanex.league.base.FitApplication
import com.beldanex.league.course.BrandDetaileActivity
import com.beldanex.league.missioncenter.MissionCenterActivity
import com.beldanex.league.network.EmptyModel
import com.beldanex.league.purchase.NewPurchaseActivity
import com.beldanex.league.redemptioncode.CheckRedemptionCodeActivity
import com.beldanex.league.web.WebActivity
import java.io.File
import java.lang.ref.WeakReference
import java.util.Date
import org.json.JSONException
import org.json.JSONObject

object AdManager {
    const val TAG = "AdManager"

    /**
     * Set only by a successful requestAd reply, and downloadAd writes into it, so a download is
     * meaningful only after requestAd has filled it.
     */
    private var mAdBean : AdResultBean? = null


    fun downloadAd(url: String) {
        ApiClient.download(
            url,
            callback = object : ApiClient.RequestCallback {
                override fun requestFinished(code: Int, response: Any?, errorMessage: String?) {
                    // A code of 0 with a non-null response counts as success, and the response
                    // text is taken as the local file path that showAd later opens and deletes.
                    if (code == 0 && response != null) {
                        Log.d(TAG, "下载的路径：$response")
                        mAdBean?.downloadUrl = response.toString()
                        // The whole bean is persisted, including its expiry, so showAd can decide
                        // from storage alone whether the ad is still valid.
                        KvStore.put("ad_source_path",mAdBean!!)

                    }
                }

            }
        )
    }

    fun requestAd(){
        // With no stored token nothing is requested, and the log shows a fixed placeholder when
        // the token is null.
        val token = KvStore.getString("ad_token")
        Log.d(TAG, "request ad token  " + (token ?: "CCC"))
        if (token.isNullOrEmpty()) {
            return
        }

        ApiClient.request(
            "api/user_device/source_data",
            EmptyModel::class,
            ApiClient.HttpMethod.POST,
            mapOf("data" to getPostData(token)),
            object : ApiClient.RequestCallback {
                override fun requestFinished(code: Int, response: Any?, errorMessage: String?) {
                    if (code == 0 && response != null) {
                        // The reply's "data" field holds ciphertext, which is decrypted with
                        // DataCipher and parsed into AdResultBean. If the field is missing or
                        // parsing yields null, mAdBean keeps its earlier value and nothing is
                        // downloaded.
                        val json = JsonUtils.parseObject(response.toString())
                        val dataObj = json.get("data")
                        if (dataObj != null) {
                            val decrypt = DataCipher.decrypt(dataObj.toString())
                            Log.d(TAG, "data: $decrypt")
                            val model: AdResultBean? = JsonUtils.parseObject<AdResultBean?>(
                                decrypt,
                                AdResultBean::class.java
                            )
                            if (model != null) {
                                mAdBean = model
                                val url = mAdBean?.sourceUrl
                                if (url != null) {
                                    downloadAd(url)
                                }
                            }
                        }
                    }
                }
            })
    }

    fun adJump(context: Context, adBean: AdResultBean?) {
        // The click is reported before the null check, and reportAd returns early on an empty URL,
        // so a null bean sends no report.
        reportAd(adBean?.clickReportUrl ?: "")
        if (adBean == null) return
        val properties = mapOf("ad_id" to adBean.id)
        try {
            val jsonObject: JSONObject = JSONObject()
            for ((key, value) in properties) {
                // A null id is stored as an empty string, because org.json drops a key that is put
                // with a null value.
                jsonObject.put(key, value ?: "")
            }
            SensorsDataAPI.sharedInstance().track("ad_click_event",jsonObject)
        } catch (e: JSONException) {
            e.printStackTrace()
        }

        // Code 0 routes inside the app and code 1 hands clickUrl to the system through
        // ACTION_VIEW. Any other code stops after the report and tracking.
        when (adBean.jumpType) {
            0 -> {
                jumpWithCodeAndPayLoad(context, adBean)
            }

            1 -> {
                val clickUrl = adBean.clickUrl ?: ""
                val thirdWebpageIntent =
                    Intent(Intent.ACTION_VIEW, Uri.parse(clickUrl))
                context.startActivity(thirdWebpageIntent)
            }
        }
    }

    private fun jumpWithCodeAndPayLoad(context: Context?, adBean: AdResultBean?) {
        if (adBean == null) return
        val inappJump = adBean.inappJump ?: return
        val pagePath = inappJump.url
        // When a URL is present and the context is an Activity, WebActivity opens it and the jump
        // code below is never read.
        if (adBean.inappJump != null && context is Activity && pagePath != null) {
            val intent = Intent(context, WebActivity::class.java)
            intent.putExtra("url", pagePath)
            context.startActivity(intent)
            return
        }

        val jumpType = inappJump.jump
        val payLoad = inappJump.payload
        // -1 means the payload is missing or not a number
        var courseId = -1L
        // The payload must parse as a Long: for example, "42" gives 42, while "abc" or an empty
        // payload leaves -1.
        if (!payLoad.isNullOrEmpty()) {
            try {
                courseId = payLoad.toLong()
            } catch (ignored: NumberFormatException) {
            }
        }

        // Codes 8, 9 and 10 act only on a valid id. Code 3 passes the id even when it is -1, and
        // codes 4 and 5 ignore the payload. Codes 9 and 10 call different CourseNavigator methods
        // with the same fixed source label.
        when (jumpType) {
            8 -> {
                if (courseId != -1L) {
                    openBrandDetail(context, courseId)
                }
            }

            3 -> {
                openPurchase(context, courseId)
            }

            9 -> {
                if (courseId != -1L) {
                    val activity = context as Activity
                    openCourse(activity, courseId)
                }
            }

            10 -> {
                if (courseId != -1L) {
                    val activity = context as Activity
                    CourseNavigator.openCourse(activity, courseId, "广告页")
                }
            }

            5 -> {
                openMissionCenter(context)
            }

            4 -> {
                openRedemptionCode(context)
            }

            else -> return
        }
    }

    private fun openRedemptionCode(context: Context?) {
        // Like the other open helpers, this one expects an Activity and casts to it directly.
        val activity = context as Activity
        val checkRedemptionCode = Intent(activity, CheckRedemptionCodeActivity::class.java)
        activity.startActivity(checkRedemptionCode)
    }

    private fun openMissionCenter(context: Context?) {
        val activity = context as Activity
        val intent = Intent(activity, MissionCenterActivity::class.java)
        activity.startActivity(intent)
    }

    private fun openPurchase(context: Context?, courseId: Long?) {
        val activity = context as Activity
        val intent = Intent(activity, NewPurchaseActivity::class.java)
        intent.putExtra("entry", "首页")
        // The extra is stored as a boxed Long, so a missing payload arrives as -1.
        intent.putExtra("payload", courseId)
        activity.startActivity(intent)
    }

    private fun openBrandDetail(context: Context?, courseTypeId: Long) {
        val activity = context as Activity
        (activity.applicationContext as FitApplication).trimActivityStack()
        val intent = Intent(activity, BrandDetaileActivity::class.java)
        intent.putExtra("course_type_id", courseTypeId)
        activity.startActivity(intent)
    }

    private fun openCourse(activity: Activity, courseId: Long) {
        CourseNavigator.navigate(activity, courseId, "广告页")
    }

    // Collects device information and returns it as an encrypted JSON string
    fun getPostData(token: String): String {
        val json = JsonObject()
        json.put("lon", EnvironmentInfo.getLongitude())
        json.put("lat", EnvironmentInfo.getLatitude())
        json.put("token", token)
        json.put("ua", EnvironmentInfo.getUserAgent())
        json.put("os_version", EnvironmentInfo.getOsVersion())
        json.put("language", EnvironmentInfo.getLanguage())
        json.put("country", EnvironmentInfo.getCountry())
        json.put("tz", EnvironmentInfo.getTimeZoneId())
        json.put("network_type", EnvironmentInfo.getNetworkType())
        json.put("operator_code", EnvironmentInfo.getMccMnc())
        Log.d("report", json.keys.toString())
        // Only the key names are logged. The returned value is ciphertext of the JSON, which
        // requestAd sends under "data".
        return DataCipher.encrypt(json.toString())
    }

    fun reportAd(url: String, params: Map<String, Any?>? = null) {
        if (url.isEmpty()) {
            return
        }
        // The request is sent without waiting for a result: the callback is empty, so failures and
        // responses are ignored.
        ApiClient.request(
            url,
            EmptyModel::class,
            ApiClient.HttpMethod.GET,
            params,
            object : ApiClient.RequestCallback {
                override fun requestFinished(code: Int, response: Any?, errorMessage: String?) {
                }

            }
        )
    }

    fun requestNextAd() {
        val runnable = Runnable {
            requestAd()
        }
        // Posting to ToastHelper's handler runs requestAd later on that handler's looper rather
        // than inside the current call.
        ToastHelper.handler.post(runnable)
    }

    fun showAd(context: Context) {
        val contextRef = WeakReference(context)
        val adBean : AdResultBean? = KvStore.getParcelable("ad_source_path",AdResultBean::class.java, true)
        if (adBean?.downloadUrl != null){
            // The ad is shown only while the current time is before its expiry. The stored entry
            // is then removed so each cached ad appears once, and this branch does not fetch a
            // replacement.
            if (Date().before(adBean.expired)){
                val adActivity = contextRef.get()
                if (adActivity != null) {
                    val intent = AdActivity.generateIntent(adActivity, adBean)
                    adActivity.startActivity(intent)
                }
                KvStore.remove("ad_source_path", true)
            }else {
                // downloadUrl is treated as a local file path, and the expired file is deleted
                // before a new ad is requested.
                val file = File(adBean.downloadUrl!!)
                if (file.exists()){
                    file.delete()
                }
                requestNextAd()
            }
        }else {
            // With no cached ad that has a downloaded file, a new one is fetched for a later
            // showAd.
            requestNextAd()
        }
    }
}
