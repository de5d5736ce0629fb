/*
 * Shows a feedback form whose back button closes the screen and whose commit button sends the
 * typed feedback to the server. Both buttons share one listener class that switches on an action
 * code. On commit, the feedback text and the optional contact text are copied into feedbackParams.
 * That map is then posted as JSON to /api/user/user_feedback, resolved against
 * AppConfig.baseUrl(). The request is queued asynchronously on ApiClient.client, and the reply
 * goes through ApiCallback to a FeedBackFinishCallback bound to this activity.
 */
package com.beldanex.league.me.activity

import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import android.os.Bundle
import android.util.ArrayMap
import android.util.Log
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import app.common2.AppConfig
import app.net.ApiCallback
import app.net.ApiClient
import app.me.callback.FeedBackFinishCallback
import com.beldanex.league.R
import com.beldanex.league.base.BaseActivity
import com.beldanex.league.network.EmptyModel
import java.net.URL
import okhttp3.Call
import okhttp3.HttpUrl
import okhttp3.MediaType
import okhttp3.Request
import okhttp3.RequestBody

class FeedBackActivity: BaseActivity() {

    /**
     * Code 0 finishes the owner and code 1 submits it; any other code throws. The owner must be a
     * FeedBackActivity, otherwise the cast fails.
     */
    class ButtonClickListener(val action: Int,val owner: Any) :View.OnClickListener {

        override fun onClick(v: View?) {
                when(action) {
                0 -> { (owner as FeedBackActivity).finish()
                }
                1 -> { submitFeedback(owner as FeedBackActivity)
                }
                else -> throw NullPointerException()
            }
        }
    }

    override fun showTitleBottomLine(): Boolean {
        return true
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        this.setTitle(R.string.feedback3)
        setContentView(R.layout.activity_feedback)

        val miniRightTopTitle: TextView? = findViewById(R.id.text_view_store)
        miniRightTopTitle?.visibility = View.INVISIBLE

        val backBtn: ImageView?= findViewById(R.id.image_view_back)
        backBtn?.setOnClickListener(ButtonClickListener(0,this))

        val commit: TextView? = findViewById(R.id.text_view_commit)
        commit?.setOnClickListener(ButtonClickListener(1,this))
    }

    companion object {
        fun submitFeedback(feed: FeedBackActivity) {
            // Stays false when the feedback field is empty, so an empty form sends nothing and
            // shows nothing.
            var commit = false

            val tsEditFeed: CharSequence = feed.findViewById<EditText>(R.id.editText_feed).text
            if (tsEditFeed.isNotEmpty()) {
                commit = true
                // Stores the field's text object as returned by the EditText, without converting
                // it to a String; fastjson serializes it later.
                feed.feedbackParams["context"] = feed.findViewById<EditText>(R.id.editText_feed).text
                if (feed.findViewById<EditText>(R.id.edit_text_contact).text.isNotEmpty()) {
                    feed.feedbackParams["contact"] = feed.findViewById<EditText>(R.id.edit_text_contact).text
                } else {
                    // An empty contact is stored as an empty string, so every submitted body has
                    // both keys.
                    feed.feedbackParams["contact"] = ""
                }
            }

            if (commit) {
                val method = ApiClient.Method.POST
                val params: Map<String, Any>? = feed.feedbackParams
                val listener = FeedBackFinishCallback(feed)
                val modelClass = EmptyModel::class
                val relativeString = "/api/user/user_feedback"

                val baseUrl = AppConfig.baseUrl()
                val fullUrl = try {
                    if (baseUrl == null) URL(relativeString) else URL(baseUrl, relativeString)
                } catch (e: Exception) {
                    Log.d("fit", "Failed to createURI $relativeString $baseUrl")
                    null
                }
                // If the URL cannot be built, the method returns quietly and no callback runs.
                val finalUrl = fullUrl?.toString() ?: return

                val request: Request
                if (method == ApiClient.Method.GET) {
                    val urlBuilder = HttpUrl.parse(finalUrl)!!.newBuilder()
                    if (params != null) {
                        for ((key, value) in params) {
                            urlBuilder.addQueryParameter(key, value.toString())
                        }
                    }
                    request = ApiClient.newRequest().url(urlBuilder.build()).build()
                } else {
                    // JSONObject wraps the params map, so its current entries become the body
                    // fields.
                    val json: JSON = if (params != null) JSONObject(params) else JSONObject()
                    val body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json.toJSONString())
                    val builder = ApiClient.newRequest()
                    builder.url(finalUrl)
                    // Only POST and PUT attach the JSON body to the request.
                    when (method) {
                        ApiClient.Method.POST -> builder.method("POST", body)
                        ApiClient.Method.PUT -> builder.method("PUT", body)
                        else -> {}
                    }
                    request = builder.build()
                }

                // enqueue returns immediately, and ApiCallback receives the result on OkHttp's
                // thread.
                val call: Call = ApiClient.client.newCall(request)
                val callback = ApiCallback(listener, true, relativeString, modelClass)
                call.enqueue(callback)
            }
        }
    }

    /**
     * Lives as long as the activity, so each submit overwrites the same two keys.
     */
    internal val feedbackParams = ArrayMap<String, Any>()
}
