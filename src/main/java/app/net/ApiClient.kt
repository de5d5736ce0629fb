/*
 * Singleton that builds OkHttp requests carrying the shared headers from newRequest, resolves
 * relative URIs against AppConfig.ApiConfig.webUrl and enqueues them on one client. JSON calls go
 * through ApiCallback, downloads are cached under cacheFile and written by DownloadCallback, and
 * multipart uploads are read back by ResponseCallback. Results end in
 * RequestCallback.requestFinished: 0 for success, -1 for a transport failure, -2 for a local
 * upload or download error, otherwise the server's or the HTTP code. initCacheFiles must run
 * before download because cacheFile is lateinit. The many small overloads only reorder arguments
 * and forward to the six-argument request.
 */
package app.net

import android.annotation.SuppressLint
import android.app.Application
import android.os.Environment
import android.util.Log
import app.common2.AppConfig
import app.util.DeviceInfo
import app.util.FileNameUtil
import app.util.ToastHelper
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONException
import com.alibaba.fastjson.JSONObject
import com.umeng.analytics.AnalyticsConfig
import com.beldanex.league.R
import com.beldanex.league.base.FitApplication
import com.beldanex.league.network.EmptyModel
import com.beldanex.league.session.SessionManager
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.net.URL
import java.util.UUID
import kotlin.reflect.KClass
import okhttp3.Call
import okhttp3.Callback
import okhttp3.HttpUrl
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.Response

object ApiClient {

    /**
     * 缓存文件夹
     */
    @SuppressLint("StaticFieldLeak")
    lateinit var cacheFile: File

    /**
     * 缓存根目录
     */
    @SuppressLint("StaticFieldLeak")
    lateinit var cacheRootFile: File

    /**
     * Assigned once in the init block and shared by every request, download and upload.
     */
    val client: OkHttpClient

    /**
     * 统一封装http请求头添加信息，如token等
     */
    fun newRequest(): Request.Builder {
        // The token is read when the builder is made, so a request created after login or logout
        // carries the current state. A null or empty token adds no Authorization header.
        val builder = Request.Builder()
        val token = SessionManager.manager.account.token
        if ((token?.length ?: 0) > 0) {
            builder.addHeader("Authorization", "jwt $token")
        }
        builder.addHeader("user-agent", DeviceInfo.userAgent)
        // versionCode of the installed package, looked up again on every request.
        builder.addHeader("vipfit_v_code", FitApplication.instance.packageManager.getPackageInfo(FitApplication.instance.packageName, 0).versionCode.toString())
        builder.addHeader("tz", DeviceInfo.latitude)
        builder.addHeader("timeZone", DeviceInfo.longitude.toString())
        // Falls back to an empty string when the analytics channel is null, since OkHttp rejects
        // null header values.
        builder.addHeader("channel", AnalyticsConfig.getChannel(FitApplication.instance) ?: "")
        return builder
    }

    /**
     * 初始化文件缓存文件夹
     */
    fun initCacheFiles() {
        // On first launch the root is tictacc under external storage, otherwise tictacc under the
        // app cache dir; downloads go to its download subfolder.
        cacheRootFile = File(
                if (DeviceInfo.isFirstLaunch)
                    Environment.getExternalStorageDirectory()
                else
                    FitApplication.instance.cacheDir, "tictacc")
        cacheFile = File(cacheRootFile, "download")
    }

    fun request(method: HttpMethod, uri: String, body: Map<String, Any?>?, callbackOnMainThread: Boolean, callback: RequestCallback?, modelClass: KClass<*>): Call {
        val rootUrl = AppConfig.ApiConfig.webUrl
        // Follows java.net.URL resolution. With a base whose path is /v1/, uri /api/user resolves
        // to path /api/user and uri api/user to /v1/api/user. An absolute uri replaces the base.
        val fullUrl: URL? = try {
            if (rootUrl == null) URL(uri) else URL(rootUrl, uri)
        } catch (e: Exception) {
            Log.w("fit", "Failed to createURI $uri $rootUrl")
            null
        }
        val url = fullUrl.toString()
        val respClass = modelClass
        val call = client.newCall(when (method) {
            HttpMethod.GET -> {
                // GET sends body entries as query parameters through toString, so a null value is
                // sent as the text null.
                val baseUrl = HttpUrl.parse(url)!!.newBuilder()
                body?.forEach { (key, value) ->
                    baseUrl.addQueryParameter(key, value.toString())
                }
                newRequest().url(baseUrl.build()).build()
            }
            else -> {
                // Other methods send body as a JSON object, or {} when body is null. POST, PUT and
                // DELETE all use this same body.
                val postBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), (if (body != null) JSONObject(body) else JSONObject()).toJSONString())
                val builder = newRequest()
                builder.url(url)
                // GET is handled above, so the empty else only completes the when.
                when (method) {
                    HttpMethod.POST -> builder.post(postBody)
                    HttpMethod.PUT -> builder.put(postBody)
                    HttpMethod.DELETE -> builder.delete(postBody)
                    else -> {
                    }
                }
                builder.build()
            }
        })
        // ApiCallback gets the caller's uri, not the resolved url, for its /api/auth checks.
        call.enqueue(ApiCallback(callback, callbackOnMainThread, uri, respClass))
        // The Call is returned so callers can cancel it.
        return call
    }

    /**
     * 下载文件
     */
    fun download(url: String, header: Map<String, Any?>? = null, callbackOnMainThread: Boolean = true, callback: RequestCallback?) {
        // cacheFile is lateinit, so initCacheFiles must have run first.
        if (!cacheFile.exists()) {
            cacheFile.mkdirs()
        }
        // The cache name comes from url alone, so the query entries added below do not change
        // which file is used.
        val file = File(cacheFile, FileNameUtil.toFileName(url))
        // A cache hit calls back at once with code 0 and the path. It runs on the calling thread
        // whatever callbackOnMainThread says.
        if (file.exists() && file.length() > 0) {
            callback?.requestFinished(0, file.absolutePath, null)
            return
        }
        // Entries of header become query parameters, not HTTP headers.
        val urlBuilder = HttpUrl.parse(url)!!.newBuilder()
        header?.entries?.forEach { entry ->
            urlBuilder.addQueryParameter(entry.key, entry.value.toString())
        }
        val application = FitApplication.instance
        val downloadUrl = urlBuilder.build()
        // Session headers are added only when the download host matches the API host; any other
        // host gets a bare request.
        val sameHost = downloadUrl.host() == AppConfig.ApiConfig.webUrl?.host
        val call = client.newCall((if (sameHost) newRequest() else Request.Builder()).url(downloadUrl).build())
        call.enqueue(DownloadCallback(callback, application, callbackOnMainThread, file))
    }

    /**
     * 上传文件
     * uri: 上传路径后缀
     * ext: 上传的文本扩展名
     * uploadObj: 上传对象 File local path byte[]
     * callback 回调
     */
    fun upload(uri: String = "/api/file", ext: String? = "png", uploadObj: Any, callback: RequestCallback?) {
        val baseUrl = AppConfig.ApiConfig.webUrl
        val fullUrl: URL? = try {
            if (baseUrl == null) URL(uri) else URL(baseUrl, uri)
        } catch (e: Exception) {
            Log.w("fit", "Failed to createURI $uri $baseUrl")
            null
        }
        val url = fullUrl.toString()
        val extensionName = ext ?: ""
        // Example: ext png gives league_upload.png, ext null gives league_upload, and an empty ext
        // gives league_upload followed by a dot.
        val flag = ext == null
        val name = "league_upload" + (if (flag) "" else ".") + extensionName

        // A String is taken as a local file path, and File and ByteArray are sent as they are. Any
        // other type reports -2 without a network call.
        val fileRequestBody: RequestBody? = if (uploadObj is String) {
            //表示上传路径
            val file = File(uploadObj)
            val mediaType = MediaType.parse("multipart/form-data")
            RequestBody.create(mediaType, file)
        } else if (uploadObj is File) {
            val mediaType = MediaType.parse("multipart/form-data")
            RequestBody.create(mediaType, uploadObj)
        } else if (uploadObj is ByteArray) {
            val mediaType = MediaType.parse("multipart/form-data")
            RequestBody.create(mediaType, uploadObj)
        } else {
            null
        }
        if (fileRequestBody == null) {
            callback?.requestFinished(-2, null, "upload obj error")
            return
        }

        // A single form part named file, with a random UUID as the boundary.
        var multipartBody = MultipartBody.Builder(UUID.randomUUID().toString()).setType(MultipartBody.FORM).addFormDataPart("file", name, fileRequestBody).build()
        val builder = newRequest()
        builder.url(url)
        builder.post(multipartBody)
        val request = builder.build()
        val call = client.newCall(request)
        // ResponseCallback has no main-thread option, so upload results arrive on OkHttp's
        // callback thread.
        call.enqueue(ResponseCallback(callback))
    }

    enum class HttpMethod {
        GET,
        POST,
        PUT,
        DELETE
    }

    // The other names and argument orders the callers use for the same requests, client and methods.
    object Method { val GET = HttpMethod.GET; val POST = HttpMethod.POST; val PUT = HttpMethod.PUT; val DELETE = HttpMethod.DELETE }
    /**
     * Returns the object itself for callers that expect an instance.
     */
    val instance get() = this
    /**
     * EmptyModel makes ApiCallback hand back the envelope's data value unconverted.
     */
    fun request(method: HttpMethod, uri: String, body: Map<String, Any?>?, callbackOnMainThread: Boolean, callback: RequestCallback?) = request(method, uri, body, callbackOnMainThread, callback, EmptyModel::class)
    fun request(method: HttpMethod, uri: String, callback: RequestCallback?, modelClass: Class<*>, body: Map<String, Any?>? = null) = request(method, uri, body, true, callback, modelClass.kotlin)
    fun client() = client
    fun httpClient() = client
    @JvmName("clientOf") fun getClient() = client
    /**
     * This and the other aliases below pass true for callbackOnMainThread, except the sendRequest
     * that takes the flag as an argument.
     */
    inline fun <reified T : Any> request(method: HttpMethod, uri: String, body: Map<String, Any?>?, callback: RequestCallback?) = request(method, uri, body, true, callback, T::class)
    inline fun <reified T : Any> request(uri: String, method: HttpMethod, body: Map<String, Any?>?, callback: RequestCallback?) = request(method, uri, body, true, callback, T::class)
    inline fun <reified T : Any> createApiCall(uri: String, method: HttpMethod, body: Map<String, Any?>?, callback: RequestCallback?) = request(method, uri, body, true, callback, T::class)
    fun request(uri: String, method: HttpMethod, modelClass: KClass<*>, body: Map<String, Any?>?, callback: RequestCallback?) = request(method, uri, body, true, callback, modelClass)
    fun send(uri: String, method: HttpMethod, modelClass: KClass<*>, body: Map<String, Any?>?, callback: RequestCallback?) = request(method, uri, body, true, callback, modelClass)
    fun request(uri: String, modelClass: KClass<*>, method: HttpMethod, body: Map<String, Any?>?, callback: RequestCallback?) = request(method, uri, body, true, callback, modelClass)
    inline fun <reified T : Any> get(uri: String, body: Map<String, Any?>?, callback: RequestCallback?) = request(HttpMethod.GET, uri, body, true, callback, T::class)
    inline fun <reified T : Any> get(uri: String, callback: RequestCallback?) = request(HttpMethod.GET, uri, null, true, callback, T::class)
    inline fun <reified T : Any> post(uri: String, callback: RequestCallback?) = request(HttpMethod.POST, uri, null, true, callback, T::class)
    fun get(uri: String, body: Map<String, Any?>?, callback: RequestCallback?, modelClass: KClass<*>) = request(HttpMethod.GET, uri, body, true, callback, modelClass)
    fun post(uri: String, body: Map<String, Any?>?, callback: RequestCallback?, modelClass: KClass<*>) = request(HttpMethod.POST, uri, body, true, callback, modelClass)
    fun get(urlPath: String, resultClass: KClass<*>, successCallback: RequestCallback?) = request(HttpMethod.GET, urlPath, null, true, successCallback, resultClass)
    fun sendRequest(method: HttpMethod, body: Map<String, Any?>?, uri: String, modelClass: KClass<*>, callback: RequestCallback?) = request(method, uri, body, true, callback, modelClass)
    fun sendRequest(callback: RequestCallback?, callbackOnMainThread: Boolean, uri: String, body: Map<String, Any?>?, method: HttpMethod, modelClass: KClass<*>) = request(method, uri, body, callbackOnMainThread, callback, modelClass)
    fun requestApi(uri: String, method: HttpMethod, body: Map<String, Any?>?, callback: RequestCallback?, modelClass: KClass<*>) = request(method, uri, body, true, callback, modelClass)
    fun executeRequest(method: HttpMethod, uri: String, data: Map<String, Any?>?, callback: RequestCallback?, responseDataClass: KClass<*>) = request(method, uri, data, true, callback, responseDataClass)

    /**
     * A fun interface, so Kotlin lambdas can be passed. Depending on the path taken, data is a
     * model, a list, a raw JSON value, text or a file path.
     */
    fun interface RequestCallback {
        fun requestFinished(code: Int, data: Any?, msg: String?)
    }

    /**
     * Uses default OkHttpClient settings, created once when the object is first accessed.
     */
    init {
        // 创建一个默认的客户端
        client = OkHttpClient()
    }

    /**
     * 文件下载回调适配
     */
    private class DownloadCallback(private val callback:RequestCallback?, private val application:Application, private val runOnMain:Boolean, private val file: File) : Callback {
        override fun onFailure(call: Call, e: IOException) {
            val task = object :Runnable {
                override fun run() {
                    // Download transport failures report -1 with the net_error text.
                    callback?.requestFinished(-1, null, application.getString(R.string.net_error))
                }
            }
            if (runOnMain) { // 回调到主线程
                ToastHelper.handler.post(task)
            } else {
                task.run()
            }
        }

        override fun onResponse(call: Call, response: Response) {
            // code stays 0 when the body copies without error.
            var code:Int = 0
            var msg:String? = null
            var data:Any? = null
            if (response.code() == 200) {
                var input: InputStream? = null
                var fos: FileOutputStream? = null
                try {
                    // Read from the body's source and copied into the cache file in 2048-byte
                    // chunks until read returns -1.
                    input = response.body()?.source()?.inputStream()
                    fos = FileOutputStream(file)
                    if (input != null) {
                        val buff = ByteArray(2048)
                        while (true) {
                            val len = input.read(buff)
                            if (len == -1) {
                                break
                            }
                            fos.write(buff, 0, len)
                        }
                        fos.flush()
                    } else {
                        code = -2
                        msg = application.getString(R.string.download_failed)
                    }
                    data = file.absolutePath
                } catch (e: Exception) {
                    Log.w("fit", "EEEEEEEEEEE  $e")
                    // A partly written file is deleted, since download treats any non-empty file
                    // as a finished cache hit.
                    file.delete()
                    code = -2
                    msg = application.getString(R.string.download_failed)
                } finally {
                    // Closing in finally covers both the success and the exception paths.
                    input?.close()
                    fos?.close()
                }
            } else {
                code = response.code()
                // Non-200 statuses report the HTTP code with the server_error text, unlike
                // ApiCallback, which uses net_error.
                msg = application.getString(R.string.server_error)
                response.close()
            }
            val _code = code
            val _data = data
            val _msg = msg
            val task = object :Runnable {
                override fun run() {
                    callback?.requestFinished(_code, _data, _msg)
                }
            }
            if (runOnMain) { // 回调到主线程
                ToastHelper.handler.post(task)
            } else {
                task.run()
            }
        }
    }

    /**
     * 文件上传回调适配
     */
    private class ResponseCallback(private val callback:RequestCallback?) : Callback {
        override fun onFailure(call: Call, e: IOException) {
            // Called directly on OkHttp's callback thread.
            callback?.requestFinished(-1, null, FitApplication.instance.getString(R.string.net_error))
        }

        override fun onResponse(call: Call, response: Response) {
            // Starts as the HTTP status and is overwritten on every branch.
            var code = response.code()
            var msg:String? = null
            var data:Any? = null
            if (response.code() == 200) {
                val json = response.body()?.string() ?: ""
                val dataObj = try {
                    JSON.parse(json)
                } catch (e: JSONException) {
                    null
                } as? JSONObject
                if (dataObj == null) {
                    code = 0
                    data = json
                } else {
                    // getInteger also converts numeric strings, so a code of "0" counts here,
                    // unlike in ApiCallback. A missing code becomes 0 and a missing msg an empty
                    // string.
                    code = dataObj.getInteger("code") ?: 0
                    msg = dataObj.getString("msg") ?: ""
                    // data is returned raw, with no model conversion and no logout on 401.
                    data = dataObj.get("data")
                }
            } else {
                code = response.code()
                msg = FitApplication.instance.getString(R.string.net_error)
                response.close()
            }
            callback?.requestFinished(code, data, msg)
        }
    }
}
