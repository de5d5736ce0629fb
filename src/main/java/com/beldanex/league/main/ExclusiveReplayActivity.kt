/*
 * Shows a list of courses fetched from /api/instant/list, filtered by the intent's "isNew" flag,
 * sent as new_user 1 or 0. onCreate sets up the RecyclerView and its adapter, then calls
 * requestCourseList. Its callback fills the adapter, so the adapter must already exist. A
 * successful response either shows the list or the empty layout. For new users it also shows a
 * title that includes the course count.
 */
package com.beldanex.league.main

import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.common2.AppConfig
import app.course.adapter.CourseAdapter2
import app.net.ApiCallback
import app.net.ApiClient
import app.util.SpaceItemDecoration
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.beldanex.league.R
import com.beldanex.league.base.BaseActivity
import com.beldanex.league.base.FitApplication
import com.beldanex.league.model.LeagueCourse
import java.net.URL
import okhttp3.HttpUrl
import okhttp3.MediaType
import okhttp3.Request
import okhttp3.RequestBody

class ExclusiveReplayActivity: BaseActivity() {


    /**
     * Created in onCreate before the first request, because the response callback writes into it.
     */
    private lateinit var exclusiveReplayAdater: CourseAdapter2

    /**
     * Replaced on every successful response; null when the data is not an ArrayList.
     */
    private var courseList:ArrayList<LeagueCourse>? = null

    public fun requestCourseList(isNew:Boolean){
        val client = ApiClient
        val method = ApiClient.HttpMethod.GET
        // Sent as a query string, e.g. .../api/instant/list?new_user=1.
        val params: Map<String, Any> = mapOf("new_user" to if (isNew) "1" else "0")
        val callback = object :ApiClient.RequestCallback{
            override fun requestFinished(code: Int, data: Any?, msg: String?) {
                when(code){
                    0 -> {
                        // Non-zero codes and null data leave the screen unchanged.
                        data?.let {
                            courseList = (it as? ArrayList<LeagueCourse>)
                            // The count falls back to 0 when the list is null.
                            if (isNew){
                                (findViewById<TextView>(R.id.new_replay_title)).text = String.format(resources.getString(2131755212),courseList?.size?:0)
                            }
                            // A null or empty list shows the empty layout and hides the
                            // RecyclerView.
                            if (courseList?.isNotEmpty() == true) {
                                findViewById<View>(R.id.no_course_layout).visibility = View.GONE
                                findViewById<RecyclerView>(R.id.course_recycleview).visibility = View.VISIBLE
                                exclusiveReplayAdater.setCourses(courseList!!)

                            } else {
                                findViewById<View>(R.id.no_course_layout).visibility = View.VISIBLE
                                findViewById<RecyclerView>(R.id.course_recycleview).visibility = View.GONE
                            }
                        }

                    }
                }
            }

        }
        val relativeString = "/api/instant/list"
        val baseUrl = AppConfig.webUrl
        val url: URL? = try {
            if (baseUrl == null) URL(relativeString) else URL(baseUrl, relativeString)
        } catch (e: Exception) {
            Log.e("fit", "Failed to createURI $relativeString $baseUrl")
            null
        }
        // If no URL could be built, the method returns without sending a request.
        val finalUrl = url?.toString() ?: return
        val request: Request
        if (method == ApiClient.HttpMethod.GET) {
            //GET请求参数拼到url上
            val urlBuilder = HttpUrl.parse(finalUrl)!!.newBuilder()
            for ((key, value) in params) {
                urlBuilder.addQueryParameter(key, value.toString())
            }
            request = client.newRequest().url(urlBuilder.build()).build()
        } else {
            //其余请求参数以json形式放到body中
            val json: JSON = JSONObject(params)
            val body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json.toJSONString())
            val builder = client.newRequest()
            builder.url(finalUrl)
            when (method) {
                ApiClient.HttpMethod.POST -> builder.method("POST", body)
                ApiClient.HttpMethod.PUT -> builder.method("PUT", body)
                else -> {}
            }
            request = builder.build()
        }
        val call = client.client.newCall(request)
        // The response is handled as LeagueCourse and passed to the callback above.
        call.enqueue(ApiCallback(callback, true, relativeString, LeagueCourse::class))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(2131492907)
        // Defaults to false when the extra is absent; it also controls the title's visibility and
        // the adapter's mode.
        var isNew = intent.getBooleanExtra("isNew",false)
        setTitle(resources.getString(2131755438))
        if (isNew){
            findViewById<TextView>(R.id.new_replay_title).visibility = View.VISIBLE
        }else{
            findViewById<TextView>(R.id.new_replay_title).visibility = View.GONE
        }
        findViewById<RecyclerView>(R.id.course_recycleview).layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL,false)
        //10dp转px作为间距
        val c = FitApplication.getInstance()
        // Converts 10dp to pixels with rounding, e.g. density 3.0 gives 30.5, which becomes 30,
        // and density 1.5 gives 15.5, which becomes 15.
        findViewById<RecyclerView>(R.id.course_recycleview).addItemDecoration(SpaceItemDecoration((c.resources.displayMetrics.density * 10 + 0.5f).toInt()))
        exclusiveReplayAdater = CourseAdapter2(this,isNew)
        findViewById<RecyclerView>(R.id.course_recycleview).adapter = exclusiveReplayAdater
        requestCourseList(isNew)

    }

    override fun navigationIcon(): Int {
        return 2131624048
    }
}
