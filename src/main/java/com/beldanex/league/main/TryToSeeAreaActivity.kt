/*
 * Screen that requests a list of try-to-see entries when it is created and hands the asynchronous
 * response to TryToSeeDataCallback, which is given this activity. It holds the state that the
 * callback and the list adapter share: the loaded valueList, the selected tab and item, and one
 * video player view. Its public helpers update that state: they bump an item's subtitle counter,
 * size the player for inline or full-screen use, and color tabs as selected or unselected. While
 * an item is selected, the back key goes to the player instead of closing the screen.
 */
package com.beldanex.league.main

import android.graphics.ColorMatrix
import android.graphics.ColorMatrixColorFilter
import android.os.Bundle
import android.util.Log
import android.view.KeyEvent
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.LinearLayoutManager
import app.common2.AppConfig
import app.course.adapter.TryToSeeAdapter
import app.league.listeners.TryToSeeDataCallback
import app.net.ApiCallback
import app.net.ApiClient
import app.util.DeviceInfo
import com.alibaba.fastjson.JSONObject
import com.example.videoplayer.VideoPlayerView
import com.google.android.material.tabs.TabLayout
import com.beldanex.league.R
import com.beldanex.league.base.BaseActivity
import com.beldanex.league.base.FitApplication
import com.beldanex.league.model.TryToSeeBean
import com.beldanex.league.model.TryToSeeTabData
import com.beldanex.league.model.TryToSeeValue
import okhttp3.HttpUrl
import okhttp3.MediaType
import okhttp3.Request
import okhttp3.RequestBody
import java.net.URL

class TryToSeeAreaActivity : BaseActivity(){
    val layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
    var cardView : CardView? = null
    var adapter  : TryToSeeAdapter? = null
    val tabDataList: ArrayList<TryToSeeTabData> = arrayListOf()
    /**
     * -1 means no item is selected; onKeyDown treats any value of 0 or more as a selected item.
     */
    var selectedPosition : Int = -1
    var selectedTab = 0
    var videoPlayerView: VideoPlayerView? = null
    val indexList  = ArrayList<Int>()
    val valueList  = ArrayList<TryToSeeValue>()
    var isReady = false
    @JvmField var fullScreen : Boolean = false
    var isLoading = false
    /**
     * Must be set to a 20-float color matrix before updateTabStyle is called with selected true,
     * or the lateinit access throws.
     */
    lateinit var mArrayColor : FloatArray

    companion object {
        val tabModeOne: Int
            get() = 1
        val tabModeTwo: Int
            get() = 2
        var sharedCount = 0
        const val ITEM_HEAD = 0
        const val ITEM_COURSE_VIDEO = 1
        const val ITEM_FOOTER_IMAGE = 2
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_try_too_see_area)
        setTitle(resources.getString(R.string.try_to_see))
        // Only starts the request; data arrives later through the callback, so nothing here can
        // rely on valueList being filled.
        getTryTooSeeData()

    }
    private fun getTryTooSeeData() {
        val path = "/api/course/get_video_arrond"
        val method = ApiClient.Method.GET
        val responseClass = TryToSeeBean::class
        val listener = TryToSeeDataCallback(this)
        val baseUrl = AppConfig.baseUrl
        val url = try {
            // The path starts with a slash, so resolving it against the base keeps only the base's
            // scheme, host and port and replaces any base path.
            if (baseUrl == null) URL(path) else URL(baseUrl, path)
        } catch (ex: Exception) {
            Log.e("fit", "Failed to createURI $path $baseUrl")
            null
        }
        val urlString = url.toString()
        val request: Request
        if (method == ApiClient.Method.GET) {
            // HttpUrl.parse returns null for anything that is not an http or https URL, and the !!
            // then throws.
            val finalUrl = HttpUrl.parse(urlString)!!.newBuilder().build()
            request = ApiClient.newRequest().url(finalUrl).build()
        } else {
            // other methods send an empty JSON object as the body
            val params = JSONObject()
            val body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), params.toJSONString())
            val builder = ApiClient.newRequest()
            builder.url(urlString)
            when (method) {
                ApiClient.Method.POST -> builder.method("POST", body)
                ApiClient.Method.PUT -> builder.method("PUT", body)
                else -> {
                }
            }
            request = builder.build()
        }
        val call = ApiClient.client.newCall(request)
        // enqueue runs the call on OkHttp's background threads; ApiCallback gets the listener, the
        // path and the TryToSeeBean class to handle the result.
        call.enqueue(ApiCallback(listener, true, path, responseClass))
    }
    fun incrementSubtitle(position: Int) {
        // Subtitle must be non-null and contain "|", so that split[1] exists. Kotlin's split with
        // a String is literal, not regex. Example: "12|plays" becomes "13|plays", and "5|a|b"
        // becomes "6|a" because parts after the second are dropped.
        val split = valueList[position].subtitle!!.split("|")
        var count : String?
        try {
            val intValue = Integer.parseInt(split[0])
            count = (intValue + 1).toString() + "|" + split[1]
            valueList[position].subtitle = count
        }catch (e : Exception){
            count = split[0] + "|" + split[1]
            valueList[position].subtitle = count

        }
        // The whole list is passed again after every single change.
        adapter?.setData(valueList)
    }
    // Full screen fills the parent; otherwise a 16:9 view 34dp narrower than the screen
    fun resizeVideoView(videoPlayView: VideoPlayerView, isFullScreen: Boolean) {
        var diff: Int
        var height: Int
        val layoutParams = videoPlayView.layoutParams
        val screenWidth: Int = DeviceInfo.screenWidth
        if (!isFullScreen) {
            // 34dp is turned into pixels with +0.5 rounding. Example: width 1080 and density 3
            // give 102.5, then 102, so the width is 978 and the height is 978*9/16 = 550.
            diff = screenWidth - (34 * FitApplication.c.resources.displayMetrics.density + 0.5f).toInt()
            height = diff * 9 / 16
            layoutParams.height = height
            layoutParams.width = diff
        } else {
            // MATCH_PARENT for both sides.
            height = ViewGroup.LayoutParams.MATCH_PARENT
            layoutParams.height = height
            layoutParams.width = height
        }
        videoPlayView.layoutParams = layoutParams
    }
    override fun onDestroy() {
        super.onDestroy()
        (videoPlayerView?.parent as? ViewGroup)?.removeView(videoPlayerView)
        videoPlayerView?.release()
    }
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {

        // The back key is consumed whenever an item is selected, whatever the player does with it.
        if (keyCode == KeyEvent.KEYCODE_BACK && selectedPosition >= 0) {
            videoPlayerView?.onKeyDown(keyCode, event)
            return true
        }
        return super.onKeyDown(keyCode, event)
    }
    fun updateTabStyle(tab: TabLayout.Tab, selected: Boolean) {
        // The tab needs a custom view; customView!! throws when there is none.
        val textView =  tab.customView!!.findViewById<TextView>(R.id.tab_title)
        val tabImage =  tab.customView!!.findViewById<ImageView>(R.id.tab_image)
        if (selected) {
            textView?.setTextColor(resources.getColor(R.color.white))
            val matrix = ColorMatrix()
            matrix.set(mArrayColor)
            tabImage.colorFilter = ColorMatrixColorFilter(matrix)
        } else {
            textView?.setTextColor(resources.getColor(R.color.wz_gray_light))
            val matrix = ColorMatrix()
            // Saturation 0 draws unselected tab images in grayscale.
            matrix.setSaturation(0f)
            tabImage.colorFilter = ColorMatrixColorFilter(matrix)
        }
    }
}
