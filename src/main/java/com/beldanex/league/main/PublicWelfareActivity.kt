/*
 * Shows a swipe-to-refresh list for one welfare entry: a header for the bean passed in the intent,
 * then course rows built from a per-day course map. The list starts with just the welfare header.
 * loadCourseList runs on pull-to-refresh and on each "course_status_change" broadcast; it sends an
 * asynchronous GET for the entry's course type and hands the reply to a HomeDataCallback tied to
 * this activity. parseCourseJson fills coursesByDay from a JSON object keyed by date.
 * buildListItems, gated by needsRefresh, rebuilds the adapter's rows and expands any day-map row
 * into day headers and course rows.
 */
package com.beldanex.league.main

import com.alibaba.fastjson.JSON
import android.annotation.SuppressLint
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.util.Log
import app.common2.AppConfig
import app.league.listeners.HomeDataCallback
import app.course.adapter.SimpleHomeAdapter
import app.net.ApiCallback
import app.net.ApiClient
import com.beldanex.league.base.BaseSwipeRefreshRecyclerViewActivity
import com.beldanex.league.main.frament.HomeData
import com.beldanex.league.model.LeagueCourse
import com.beldanex.league.model.PublicWelfareResultBean
import com.beldanex.league.network.EmptyModel
import com.beldanex.league.session.SessionManager
import java.net.URL
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Comparator
import java.util.TreeMap
import org.json.JSONObject
import okhttp3.HttpUrl
import okhttp3.MediaType
import okhttp3.Request
import okhttp3.RequestBody

class PublicWelfareActivity : BaseSwipeRefreshRecyclerViewActivity() {

    companion object {
        fun start(context: Context, data: PublicWelfareResultBean) {
            val intent = Intent(context, PublicWelfareActivity::class.java)
            intent.putExtra("publicWelfareData", data)
            context.startActivity(intent)
        }
    }

    override fun onRefresh() {
        loadCourseList()
    }

    fun dismissEmptyView() {
        dismissEmpty()
    }

    /**
     * Must be true before buildListItems does anything; nothing in this class resets it.
     */
    var needsRefresh = false
    private val items: ArrayList<HomeData> = ArrayList()
    private var adapter: SimpleHomeAdapter? = null
    /**
     * Optional row placed after the schedule title on each rebuild.
     */
    var headerItem: HomeData? = null
    @SuppressLint("SimpleDateFormat")
    private val formatDay = SimpleDateFormat("yyyy-MM-dd")
    private var welfareData: PublicWelfareResultBean? = null

    // Days sorted chronologically
    val coursesByDay: TreeMap<String, Any> =
        TreeMap(Comparator<String> { o1, o2 ->
            val date1 = formatDay.parse(o1).time
            val date2 = formatDay.parse(o2).time
            return@Comparator if (date1 < date2) {
                -1
            } else if (date1 == date2) 0 else 1
        })

    private val receive =
        object : BroadcastReceiver() {
            override fun onReceive(
                context: Context?,
                intent: Intent?
            ) {
                loadCourseList()
            }
        }

    fun refreshAdapter() {
        adapter?.notifyDataSetChanged()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        welfareData = intent?.getSerializableExtra("publicWelfareData") as? PublicWelfareResultBean
        // Seeds the list with the welfare header so it shows before any course data arrives; a
        // missing extra leaves the header's data null.
        items.add(HomeData(HomeData.typeWelfare(), welfareData))
        adapter = SimpleHomeAdapter(this,items)
        getRecyclerView().adapter = adapter
        title = welfareData?.name
        getRecyclerView().animation = null
        // Registered here and unregistered in onDestroy, so broadcasts reload the list only while
        // the activity exists.
        val filter = IntentFilter()
        filter.addAction("course_status_change")
        registerReceiver(receive, filter)
    }

    override fun onDestroy() {
        super.onDestroy()
        unregisterReceiver(receive)
    }

    private fun loadCourseList() {
        // Logged-out users get no request, which matches showEmptyState showing nothing for them.
        if (!SessionManager.manager.account.isLoggedIn()) {
            return
        }
        // Without a bean or a typeId, the request falls back to the literal type id "6".
        val typeId = welfareData?.typeId ?: "6"
        val api = ApiClient
        val method = ApiClient.Method.GET
        val params: Map<String, Any>? = mapOf("course_type_id" to typeId)
        val listener = HomeDataCallback(this)
        val modelClass = EmptyModel::class
        val relativeString = "/api/course/course_list"
        val baseUrl = AppConfig.baseUrl()
        // A null base makes URL reject the bare path for lack of a protocol, so the error is
        // logged and no request is sent. With a base, the leading slash replaces the base's whole
        // path but keeps its scheme and host.
        val url: URL? = try {
            if (baseUrl == null) URL(relativeString) else URL(baseUrl, relativeString)
        } catch (e: Exception) {
            Log.e("fit", "Failed to createURI $relativeString $baseUrl")
            return
        }
        val urlString = url.toString()
        val request: Request
        if (method == ApiClient.Method.GET) {
            // GET sends the params as query parameters
            val urlBuilder = HttpUrl.parse(urlString)!!.newBuilder()
            if (params != null) {
                for ((key, value) in params) {
                    // Values are stringified, so the query becomes course_type_id=<typeId>.
                    urlBuilder.addQueryParameter(key, value.toString())
                }
            }
            val finalUrl = urlBuilder.build()
            request = api.newRequest().url(finalUrl).build()
        } else {
            // Other methods send the params as a JSON body
            val json: JSON = if (params != null) com.alibaba.fastjson.JSONObject(params) else com.alibaba.fastjson.JSONObject()
            val body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json.toJSONString())
            val builder = api.newRequest()
            builder.url(urlString)
            when (method) {
                ApiClient.Method.POST -> builder.method("POST", body)
                ApiClient.Method.PUT -> builder.method("PUT", body)
                else -> {
                }
            }
            request = builder.build()
        }
        val call = api.client.newCall(request)
        call.enqueue(ApiCallback(listener, true, relativeString, modelClass))
    }

    fun showEmptyState() {
        if (SessionManager.manager.account.isLoggedIn()) {
            showEmpty(true)
        }
    }

    fun parseCourseJson(jsonStr: String) {
        // Clearing first means keys absent from the new reply disappear. If parsing fails partway,
        // keys already stored stay and the rest are lost.
        coursesByDay.clear()
        try {
            val jsonObject = JSONObject(jsonStr)
            val keyIterator = jsonObject.keys()
            while (keyIterator.hasNext()) {
                val key = keyIterator.next()
                val value = jsonObject.get(key)
                val courses = ArrayList<LeagueCourse>()
                val array = JSON.parseArray(value.toString())
                // A day whose array is empty still gets an empty list entry.
                if (array != null && array.size > 0) {
                    val size = array.size
                    for (i in 0 until size) {
                        courses.add(JSON.parseObject(array.getJSONObject(i).toString(), LeagueCourse::class.java))
                    }
                }
                coursesByDay[key] = courses
            }
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }

    fun buildListItems() {
        if (!needsRefresh) {
            return
        }
        // Removing these three row types first keeps repeated rebuilds from stacking duplicate
        // headers; other rows in items are kept.
        items.removeAll {
            it.type == HomeData.typeWelfare() || it.type == HomeData.typeSchedule() || it.type == HomeData.typeDayMap()
        }
        items.add(HomeData(HomeData.typeWelfare(), welfareData))
        items.add(HomeData(HomeData.typeSchedule(), "课程安排｜Course Schedule"))
        // Copied to a local so the null check smart-casts the mutable property.
        val headerItem = headerItem
        if (headerItem != null) {
            items.add(headerItem)
        }
        // Expand each day map into day headers and course rows, at most 7 days
        adapter?.apply {
            val courseItems: MutableList<HomeData> = ArrayList()
            // Reads the adapter's current dataList rather than items, so rows come from whatever
            // list the adapter holds now.
            val iterator = dataList.iterator()
            while (iterator.hasNext()) {
                val originalItem = iterator.next()
                if (originalItem.type == HomeData.typeDayMap()) {
                    val map = (originalItem.data as? TreeMap<String, Any>)
                    var shouldAddEmpty = true
                    var index = 0
                    map?.forEach { (key, value) ->
                        if ((value as Collection<*>).isNotEmpty() && index < 7) {
                            shouldAddEmpty = false
                            courseItems.add(HomeData(HomeData.typeDay(), key))
                            (value as ArrayList<LeagueCourse>).forEach {
                                courseItems.add(HomeData(HomeData.typeCourse(), it))
                            }
                        }
                        index++
                    }
                    // A map with no shown day gets a single empty-day row; otherwise a spacer
                    // closes the day block.
                    if (shouldAddEmpty) {
                        courseItems.add(HomeData(HomeData.typeEmptyDay(), null))
                    } else {
                        courseItems.add(HomeData(HomeData.typeDaySpacer(), null))
                    }
                } else {
                    courseItems.add(originalItem)
                }
            }
            // The expanded list replaces the adapter's items wholesale before a full redraw.
            this.items = courseItems
            notifyDataSetChanged()
        }
    }
}
