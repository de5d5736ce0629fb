/*
 * Shows the user's missions by fetching the mission list on create and again on every resume. Each
 * response stores the finish count, the points and the missions in fields and passes them to a
 * list adapter. The first successful response builds the RecyclerView and the adapter; later
 * responses only update the adapter and refresh it. Tapping a mission opens a screen chosen by its
 * id.
 */
package com.beldanex.league.missioncenter

import android.content.Intent
import android.os.Bundle
import android.util.Log
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.mission.MissionListAdapter
import app.mission.SpacingItemDecoration
import app.net.ApiClient
import app.net.ApiUrls
import app.util.CourseNavigator
import app.util.KvStore
import app.util.ToastHelper
import com.google.android.exoplayer2.scheduler.PlatformScheduler
import com.beldanex.league.R
import com.beldanex.league.base.BaseActivity
import com.beldanex.league.main.MainActivity
import com.beldanex.league.me.activity.PersonalInformationActivity
import com.beldanex.league.web.WebActivity
import com.alibaba.fastjson.JSONArray as JsonArray
import com.alibaba.fastjson.JSONException as JsonException
import com.alibaba.fastjson.JSONObject as JsonObject
import com.alibaba.fastjson.JSON as JsonUtils

class MissionCenterActivity : BaseActivity() {

    /**
     * Null until a response with a nested value array arrives, and given to the adapter as it is.
     */
    private var missionList: List<MissionModel>? = null
    private var finishCount = 0
    private var points = 0
    /**
     * Makes setupRecyclerView run once, so the adapter and the item decoration are created a
     * single time; on first launch the onCreate and onResume requests both answer, and the later
     * one only updates the existing adapter.
     */
    private var dataLoaded = false
    /**
     * Assigned only in setupRecyclerView, so it must not be read before the first response has
     * been handled.
     */
    private lateinit var adapter: MissionListAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        title = resources.getString(R.string.mission_center)
        setContentView(R.layout.activity_mission_center)
        requestServer()
    }

    override fun onResume() {
        super.onResume()
        // Requests again each time the screen comes back into view, so the counts stay current; on
        // first start this follows right after the onCreate request.
        requestServer()
    }

    private fun requestServer() {
        ApiClient.request(ApiClient.HttpMethod.GET, "/api/user/get_mission_list", null, true
        ) { code, body, message ->
            try {
                // Only a JsonObject result is used; for a null body nothing changes.
                val jsonObject = JsonUtils.toJSON(body) as JsonObject?
                if (jsonObject != null) {
                    jsonObject.apply {
                        finishCount = get("finish_nums") as Int
                        points = get("points") as Int

                        // The missions sit nested, as in {"result":[{"value":[{...}]}]}, and only
                        // the first result entry is read; a missing result or value leaves the
                        // list as it was.
                        val resultArray = get("result") as JsonArray?
                        resultArray?.let { jsonArray ->
                            val array = jsonArray.getJSONObject(0).get("value") as JsonArray?
                            array?.let { jsonArray ->
                                missionList = JsonUtils.parseArray(jsonArray.toJSONString(), MissionModel::class.java)

                                if (!dataLoaded) {
                                    setupRecyclerView()
                                    dataLoaded = true
                                } else {
                                    adapter.completedCount = finishCount
                                    adapter.totalCount = points
                                    adapter.missions = missionList
                                    adapter.notifyDataSetChanged()
                                }

                                Log.d("MissionCenterActivityLog", "request: missionList: ${missionList}")
                            }
                        }
                    }
                }
            } catch (e: JsonException) {
                // Only JsonException is caught; the toast tells the user that the list could not
                // be read.
                e.printStackTrace()
                ToastHelper.show(resources.getString(R.string.mission_center_error), true)
            }
        }
    }

    private fun setupRecyclerView() {
        val recyclerView = findViewById<RecyclerView>(R.id.mission_recyclerview)
        adapter = MissionListAdapter(this).apply {
            completedCount = finishCount
            totalCount = points
            missions = missionList
        }
        recyclerView.apply {
            layoutManager = LinearLayoutManager(this@MissionCenterActivity, RecyclerView.VERTICAL, false)
            addItemDecoration(SpacingItemDecoration(PlatformScheduler.a(this@MissionCenterActivity, 24f)))
            adapter = this@MissionCenterActivity.adapter
        }

        adapter.listener = MissionListAdapter.OnMissionClickListener { mis_id ->
            Log.d("MissionCenterActivityLog", "missionPicked: ${mis_id}")

            // Ids 6 and 7 open MainActivity with index 1, id 5 opens a web page, id 4 opens the
            // course flow, and any other id opens personal information.
            when (mis_id) {
                // 这些需要首页跳转
                6,7 -> {
                    val intent = Intent(this@MissionCenterActivity, MainActivity::class.java)
                    intent.putExtra("index", 1)
                    startActivity(intent)
                }

                5 -> {
                    //跳转web
                    val indexUrl = ApiUrls.knowUsUrl
                    val intent = Intent(this@MissionCenterActivity, WebActivity::class.java)
                    intent.putExtra("url", indexUrl)
                    startActivity(intent)

                    // Report the finished mission only once
                    if (!KvStore.getBoolean("had_reported_task", false, false)) {
                        // The KvStore flag is set only after the server answers with code 0, so a
                        // failed post is sent again on the next tap.
                        val params = hashMapOf<String, Any>("mis_id" to 6)
                        ApiClient.request(ApiClient.HttpMethod.POST, "/api/user/finish_video_mission", params, true
                        ) { code, body, message ->
                            if (code == 0) {
                                KvStore.put("had_reported_task", true, true)
                            }
                        }
                    }
                }

                4 -> {
                    CourseNavigator.open(this@MissionCenterActivity)
                }

                else -> {
                    val intent = Intent(this@MissionCenterActivity, PersonalInformationActivity::class.java)
                    startActivity(intent)
                }
            }
        }
    }
}
