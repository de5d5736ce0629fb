/*
 * Caches the coach tag list and a course-share date in fields that the whole process shares.
 * fetchTags sends one GET for the tags unless a non-empty list is already held. TagListCallback
 * fills tags when the reply arrives, so callers must read tags later, not right after the call.
 * courseDate is held here, but nothing in this object writes it.
 */
package app.device

import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import android.util.Log
import app.common2.AppConfig
import app.net.ApiCallback
import app.net.ApiClient
import com.beldanex.league.model.ClickShareCourseDate
import java.net.URL
import okhttp3.HttpUrl
import okhttp3.MediaType
import okhttp3.Request
import okhttp3.RequestBody

/** 标签 / 课程分享日期缓存。 */
object TagRepository {

    // ─── 静态字段 ─────────────────────────────────
    @JvmField
    var tags: List<NamedParam>? = null

    @JvmField
    var courseDate: ClickShareCourseDate? = null

    // 获取标签（已有则跳过）
    fun fetchTags() {
        // A null list and an empty list both count as size 0, so either one starts a request. Two
        // calls made before the first reply each send a request.
        if ((tags?.size ?: 0) > 0) {
            return
        }
        val method = ApiClient.Method.GET
        val modelClass = NamedParam::class
        val callback = TagListCallback()
        val path = "/api/coach/get_tag_value"

        // 拼接完整地址
        val baseUrl = AppConfig.baseUrl
        var url: URL?
        try {
            url = if (baseUrl == null) URL(path) else URL(baseUrl, path)
        } catch (e: Exception) {
            Log.e("fit", "Failed to createURI $path $baseUrl")
            url = null
        }
        // If the URL could not be built, the method returns without sending a request.
        val urlString = url?.toString() ?: return

        // GET 直接请求地址，其余方法以空 JSON 作请求体
        val request: Request
        if (method == ApiClient.Method.GET) {
            // The GET has no query parameters and no body.
            request = ApiClient.newRequest().url(HttpUrl.parse(urlString)!!.newBuilder().build()).build()
        } else {
            val body: JSON = JSONObject()
            val requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), body.toJSONString())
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
