/*
 * Adapts OkHttp callbacks to ApiClient.RequestCallback and always delivers results on
 * ToastHelper.handler. A network failure becomes code -1 with empty data. A response body is
 * parsed as JSON, and its code and data fields are passed on.
 */
package app.net

import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONException
import com.alibaba.fastjson.JSONObject
import app.util.ToastHelper
import java.io.IOException
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Response

class ResponseCallback(private val callback: ApiClient.RequestCallback?) : Callback {
    override fun onFailure(call: Call, e: IOException) {
        ToastHelper.handler.post { callback?.requestFinished(-1, "", null) }
    }

    override fun onResponse(call: Call, response: Response) {
        val resultText = response.body()!!.string()
        var json: JSONObject? = null
        try {
            json = JSON.parse(resultText) as? JSONObject
        } catch (e: JSONException) {
        }

        // A body that is not a JSON object is passed on as it is, with code 0
        var data: String? = null
        var code: Int? = 0
        if (json == null) {
            data = resultText
        } else {
            // A JSON object without an integer code gives null here, and that null is reported as
            // 0.
            code = json["code"] as? Int
            data = json["data"] as? String
        }
        ToastHelper.handler.post { callback?.requestFinished(code ?: 0, data, null) }
    }

}
