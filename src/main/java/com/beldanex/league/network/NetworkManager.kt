/*
 * Builds and sends the app's HTTP requests over one shared OkHttpClient: JSON API calls, file
 * downloads into cacheFile, and multipart file uploads. Every request starts from newRequest,
 * which adds a jwt Authorization header when the session holds a token, plus user-agent and
 * version headers. Results come back through RequestDelegate.requestFinished; API calls go through
 * HttpCallback, while download and upload use their own inline callbacks with their own code
 * conventions. API paths are expanded by WebUtils.createURL, but downloadFile uses its URL as
 * given.
 */
package com.beldanex.league.network

import android.os.Environment
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONException
import com.alibaba.fastjson.JSONObject
import com.beldanex.league.R
import com.beldanex.league.manager.FitManager
import com.beldanex.league.session.SessionManager
import com.beldanex.league.utils.LangUtils
import com.beldanex.league.utils.LogUtils
import com.beldanex.league.utils.SysUtils
import com.beldanex.league.utils.ViewUtils
import com.beldanex.league.utils.WebUtils
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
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

object NetworkManager {

    /**
     * GET sends params as query parameters; every other method sends them as a JSON body.
     */
    enum class HttpMethod {
        GET,
        POST,
        PUT,
        DELETE
    }

    /**
     * All calls share this client, so they share its connection pool and dispatcher.
     */
    val mHttpClient = OkHttpClient()

    /**
     * Codes seen across this object: -1 for transport failure, -2 for local file or upload-object
     * errors, 0 for success, and any other value is an envelope code or HTTP status.
     */
    interface RequestDelegate {
        // data = null or model or array
        fun requestFinished(code: Int, data: Any?, msg: String? = null)
    }

    fun httpRequest(
            method: HttpMethod,
            url: String,
            params: Map<String, Any>? = null,
            mainThread: Boolean = true,
            delegate: RequestDelegate? = null
    ): Call {
        // EmptyModel makes HttpCallback pass "data" through unbound.
        return httpRequest(method, url, EmptyModel::class, params, mainThread, delegate)
    }

    fun <T : Any> httpRequest(
            method: HttpMethod,
            url: String,
            modelClass: KClass<T>,
            params: Map<String, Any>? = null,
            mainThread: Boolean = true,
            delegate: RequestDelegate? = null): Call {
        // The full URL is used for the request, while HttpCallback receives the original relative
        // path for its auth checks.
        val urlWithHost = WebUtils.createURL(url).toString()

        LogUtils.w("rrrrrrrr $urlWithHost")
        // Built for every method but used only as a non-GET body; GET values use toString instead,
        // so a List param becomes "[a, b]" in a query but a JSON array in a body.
        val query = if (null != params) JSONObject(params) else JSONObject()

        val request: Request
        if (method == HttpMethod.GET) {
            // The !! requires createURL to yield a valid http or https URL; otherwise this throws
            // before anything is sent.
            val httpBuilder = HttpUrl.parse(urlWithHost)!!.newBuilder()
            if (null != params) {
                for (entry in params.entries) {
                    httpBuilder.addQueryParameter(entry.key, entry.value.toString())
                }
            }

            val requestBuilder = newRequest()
                    .url(httpBuilder.build())
            request = requestBuilder.build()

        } else {

            // A body is always attached, as "{}" when params is null.
            val body: RequestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), query.toJSONString())

            val requestBuilder = newRequest()
                    .url(urlWithHost)
            when (method) {
                HttpMethod.POST -> requestBuilder.post(body)
                HttpMethod.PUT -> requestBuilder.put(body)
                HttpMethod.DELETE -> requestBuilder.delete(body)
                else -> Unit
            }
            request = requestBuilder.build()
        }

        val call = mHttpClient.newCall(request)
        // The call runs asynchronously; the returned Call lets the caller cancel it.
        call.enqueue(HttpCallback(delegate, mainThread, url, modelClass))

        return call
    }

    fun downloadFile(
            url: String,
            params: Map<String, Any>? = null,
            mainThread: Boolean = true,
            delegate: RequestDelegate?
    ) {
        // The URL must already be absolute. The file name comes from LangUtils.md5(url) without
        // the query params, so repeated downloads of one URL overwrite one file.
        val httpBuilder = HttpUrl.parse(url)!!.newBuilder()

        if (null != params) {
            for (entry in params.entries) {
                httpBuilder.addQueryParameter(entry.key, entry.value.toString())
            }
        }

        val context = FitManager.applicationContext()

        val request = newRequest()
                .url(httpBuilder.build())
                .build()

        val call = mHttpClient.newCall(request)
        call.enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                val runnable = Runnable {
                    delegate?.requestFinished(-1, null, context.getString(R.string.net_error))
                }
                if (mainThread) ViewUtils.post(runnable) else runnable.run()
            }

            override fun onResponse(call: Call, response: Response) {
                var code = 0
                var msg: String? = null
                var data: Any? = null

                val responseCode = response.code()

                if (responseCode == 200) {
                    val fileName = LangUtils.md5(url)

                    // FileOutputStream throws if cacheFile does not exist; the catch below reports
                    // that as -2.
                    val file = File(cacheFile, fileName)
                    var inputStream: InputStream? = null
                    var fileOutputStream: FileOutputStream? = null
                    try {
                        val buffer = ByteArray(2048)
                        inputStream = response.body()?.byteStream()
                        fileOutputStream = FileOutputStream(file)

                        if (inputStream != null) {
                            while (true) {

                                var read = inputStream.read(buffer)
                                if (read == -1 ) {
                                    break
                                }
                                fileOutputStream.write(buffer, 0, read)
                            }
                            fileOutputStream.flush()
                        } else {
                            code = -2
                            msg = context.getString(R.string.local_file_error)
                        }


                        // On success code stays 0 and data is the saved file's absolute path.
                        data = file.absolutePath

                    } catch (e: Exception) {
                        // Any exception while opening or copying, such as a write error, reports
                        // -2 with the local_file_error text.
                        code = -2
                        msg = context.getString(R.string.local_file_error)
                    } finally {
                        if (inputStream != null) {
                            inputStream.close()
                        }

                        if (fileOutputStream != null) {
                            fileOutputStream.close()
                        }
                    }

                } else {
                    // A non-200 response gives the HTTP status as the code with the server_error
                    // text and null data.
                    code = responseCode
                    msg = context.getString(R.string.server_error)
                    response.close()
                }

                val runnable = Runnable {
                    delegate?.requestFinished(code, data, msg)
                }
                if (mainThread) ViewUtils.post(runnable) else runnable.run()
            }
        })

    }

    fun uploadFile(
            url: String = "/api/file",
            params: Map<String, Any>? = null,
            fileFormat: String? = "png",
            uploadObj: Any,
            delegate: RequestDelegate?
    ) {
        val urlWithHost = WebUtils.createURL(url).toString()
        // With the default this gives "league_upload.png"; a null fileFormat gives no extension.
        val defaultName = "league_upload${if (fileFormat == null) {""} else {".${fileFormat}"}}"
        val mediaType: MediaType? = MediaType.parse("multipart/form-data")
        var requestFile: RequestBody? = null
        // A String is taken as a file path. Any type other than String, File or ByteArray is
        // rejected below, on the caller's thread.
        if (uploadObj is String) {
            requestFile = RequestBody.create(mediaType, File(uploadObj))
        } else if (uploadObj is File) {
            requestFile = RequestBody.create(mediaType, uploadObj)
        } else if (uploadObj is ByteArray) {
            requestFile = RequestBody.create(mediaType, uploadObj)
        }

        if (requestFile == null) {
            delegate?.requestFinished(-2, null, "upload obj error")
            return
        }

        val multipartBody = MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("file", defaultName, requestFile)
                .build()

        val request = newRequest()
                .url(urlWithHost)
                .post(multipartBody)
                .build()

        // Unlike the other calls, these callbacks always post to the main thread.
        mHttpClient.newCall(request).enqueue(object: Callback {
            override fun onFailure(call: Call, e: IOException) {
                ViewUtils.post(Runnable {
                    // A failure reports -1 with an empty string as data and no message.
                    delegate?.requestFinished(-1, "")
                })
            }

            override fun onResponse(call: Call, response: Response) {
                val body = response.body()!!
                val ss = body.string()

                var jsonObj: JSONObject? = null
                try {
                    val any = JSON.parse(ss)
                    jsonObj = if (any is JSONObject) {any} else {null}
                } catch (e: JSONException) {
                    jsonObj = null
                }
                // A missing or non-Int "code" becomes 0.
                val code: Int = if (jsonObj == null) {0} else {
                    (jsonObj.get("code") as? Int ?: 0)
                }
                // Data is the envelope's "data" only when it is a string, otherwise null; a body
                // that is not a JSON object is passed on as raw text.
                val url: String? = if (jsonObj == null) {ss} else {
                    (jsonObj.get("data") as? String)
                }
                ViewUtils.post(Runnable {
                    delegate?.requestFinished(code, url)
                })
            }

        })
    }

    fun newRequest(): Request.Builder {
        val newBuilder = Request.Builder()
        // The token is read each time a request is built, so a token stored by HttpCallback after
        // an auth call applies to all later requests.
        val token = SessionManager.manager.token
        LogUtils.w("sssssssssssss coockie")
        if ((token?.length ?: 0) > 0){
            // The header value is "jwt " followed by the token.
            newBuilder.addHeader("Authorization", "jwt $token")
        }
        newBuilder.addHeader("user-agent", SysUtils.ua)
        newBuilder.addHeader("vipfit_v_code", SysUtils.versionCode.toString())
        return newBuilder
    }

     /**
      * Evaluated once when the object is first used; as a var it can be repointed, and
      * downloadFile writes into whatever directory it holds at that moment.
      */
     var cacheFile = File(Environment.getExternalStorageDirectory(), "tictacc")


}
