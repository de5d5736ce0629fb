/*
 * Walks a new user through a five-page profile setup in a pager. Answers are collected into the
 * shared params map. The map is sent as a JSON PUT to /api/user, and the activity then opens
 * AutoSubscribeCourseActivity. currentStep is only read here, to block going back on the first two
 * steps, to choose the menu and to decide whether a cropped picture counts as the head image. The
 * page index follows the fragment order set in initPages, so page 4 is the nick page.
 */
package com.beldanex.league.main

import android.annotation.SuppressLint
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Bundle
import android.util.ArrayMap
import android.util.Log
import android.view.KeyEvent
import android.widget.Button
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import app.common2.AppConfig
import app.common2.TitledItem
import app.league.listeners.CompleteInfoClickListener
import app.league.listeners.CompleteInfoPageListener
import app.league.listeners.HeadImageCallback
import app.net.ApiCallback
import app.net.ApiClient
import app.util.ToastHelper
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.beldanex.league.R
import com.beldanex.league.base.FitApplication
import com.beldanex.league.course.AutoSubscribeCourseActivity
import com.beldanex.league.main.frament.ChooseBodyHeightFragment
import com.beldanex.league.main.frament.ChooseLikeCourseFragment
import com.beldanex.league.main.frament.ChooseLocationFragment
import com.beldanex.league.main.frament.ChooseNickFragment
import com.beldanex.league.main.frament.ChooseSexOrBirthdayFragment
import com.beldanex.league.main.view.ContentViewPager as NoScrollViewPager
import com.beldanex.league.me.activity.ChoosePictureActivity
import com.beldanex.league.network.EmptyModel
import java.io.ByteArrayOutputStream
import java.io.FileInputStream
import java.net.URL
import okhttp3.HttpUrl
import okhttp3.MediaType
import okhttp3.Request
import okhttp3.RequestBody

/**
- 完善信息的界面
- 涵盖内容：偏好课程类型、性别年龄、身高、地址、昵称各个页面
 */
class CompletePersonalInformationActivity : ChoosePictureActivity() {

    /*当前步骤；0最初选择喜欢课程*/
    var currentStep = 0

    /**
     * Fields for the update request; updateUser serializes the whole map as the JSON body, and a
     * key written twice keeps only its latest value.
     */
    val params = ArrayMap<String, Any>()
    /**
     * Public entry for adding a field; putting an existing key replaces its earlier value.
     */
    fun putParam(key: String, value: Any) {
        params.put(key, value)
    }

    fun goToPage(index: Int) {
        // smoothScroll == true 页面翻页过程会有动画效果
        (findViewById<NoScrollViewPager>(R.id.complete_view_pager)).setCurrentItem(index,true)
    }

    /**
     * Pages are looked up by position in the given list, but the count comes from the activity's
     * pageCount, so the two must agree (five fragments, pageCount 5).
     */
    inner class FragmentListAdapter(_fragments: ArrayList<Fragment>, fm: FragmentManager) : FragmentPagerAdapter(fm) {
        val fragments: ArrayList<Fragment> = _fragments
        override fun getItem(position: Int): Fragment {
            return fragments.get(position)
        }

        /*总页数*/
        override fun getCount(): Int = pageCount
    }

    /*设置有几个页面*/
    var pageCount = 5
    /**
     * setContentView must come before initPages, which looks up the pager by id.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(2131492902)

        initPages()
        /*下一步按扭*/
        val btnComplete= findViewById<Button>(R.id.complete_info_btn)
        // Clicks on the next button are handled by CompleteInfoClickListener, which is given this
        // activity.
        btnComplete.setOnClickListener(CompleteInfoClickListener(this))
        val pager = findViewById<NoScrollViewPager>(R.id.complete_view_pager)

        pager.addOnPageChangeListener(CompleteInfoPageListener(this))


    }

    override fun navigationIcon(): Int {
        return 2131230946
    }

    /**
     * Steps 0 and 1 ignore the navigation icon; later steps go back one page, e.g. page 3 to page
     * 2.
     */
    override fun onNaviClick() {
        //前两步不能返回，其余回到上一页
        if (currentStep == 0 || currentStep == 1){
            return
        }else{
            val pager = findViewById<NoScrollViewPager>(R.id.complete_view_pager)

            goToPage(pager.currentItem - 1)
        }

    }

    /**
     * The menu depends on currentStep at the time it is built: empty on step 0, otherwise a single
     * "稍后再说" item.
     */
    override fun menuArray(): Array<TitledItem> = if (currentStep == 0) arrayOf()
    else arrayOf(TitledItem("稍后再说", 0).apply { count = 2;subtitle = "稍后再说" })

    /**
     * Every index leads to the same skip, and no profile update is sent.
     */
    override fun onMenuClick(index: Int) {
        //点击稍后再说，直接结束并跳转
        openCourseAndFinish()
    }

    /**
     * Province and city are joined with no separator, e.g. "浙江" and "杭州" give "浙江杭州", which is
     * shown on the location page and stored under "city"; locationFragment is only set once
     * initPages has run.
     */
    @SuppressLint("SetTextI18n")
    fun setLocation(province: String, city: String) {
        //显示到fragment中
        Log.e("fit","-----------${province}--${city}")
        ("$province$city").apply {
            locationFragment.setLocationText(this)
            (params.put("city",this))
        }
    }

    lateinit var nickFragment :ChooseNickFragment

    /**
     * Only request code 188 with result -1 (RESULT_OK) is handled; any other result returns before
     * reading the selection.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        //获取选择的图片
        val result = if (188 == requestCode && -1 == resultCode) com.luck.picture.lib.PictureSelector.obtainMultipleResult(data) else return
        for (media in result!!) {
            // Only cropped images are used, and only while on step 4, the nick page.
            if (media.isCut) {//判断是否剪切
                val mNewPicPath= media.cutPath
                if (currentStep == 4){
                    // decodeStream gives null for an unreadable file; then nothing is uploaded,
                    // but the preview below is still set.
                    val newBitmap = FileInputStream(mNewPicPath).use { BitmapFactory.decodeStream(it) }

                    val qualityChoose = 80 //压缩比例，0-100
                    var byteData: ByteArray? = null
                    if(newBitmap!=null) {
                        val output = ByteArrayOutputStream()
                        try {
                            // Compressed as JPEG at quality 80 in memory; on failure the error is
                            // logged, byteData stays null so no upload happens, and the stream is
                            // closed either way.
                            newBitmap.compress(Bitmap.CompressFormat.JPEG, qualityChoose, output)
                            byteData = output.toByteArray()
                        } catch (ex: Exception) {
                            Log.e("fit","Failed to compressBitmap, ${Bitmap.CompressFormat.JPEG}, $qualityChoose", ex)
                        } finally {
                            output.close()
                        }


                    }
                    if (byteData!=null){
                        // The upload outcome goes to HeadImageCallback with this activity.
                        ApiClient.upload(ext = "png", uploadObj = byteData, callback = HeadImageCallback(this))
                    }
                    // The preview uses the local crop path whether or not the upload succeeded.
                    nickFragment.setHeadImage(mNewPicPath)

                }


            }
        }
    }


    /**
     * Passes on the course type picked on the first page; finish() removes this screen, so going
     * back does not return to it.
     */
    fun openCourseAndFinish() {
        val intent = Intent(this@CompletePersonalInformationActivity, AutoSubscribeCourseActivity::class.java)
        intent.putExtra("courseType",likeCourseFragment.getSelectedCourseType())
        startActivity(intent)
        finish()
    }


    /*fragments*/
    lateinit var likeCourseFragment:ChooseLikeCourseFragment
    lateinit var sexOrBirthdayFragment:ChooseSexOrBirthdayFragment
    //身高
    lateinit var bodyHeightFragment :ChooseBodyHeightFragment
    lateinit var locationFragment :ChooseLocationFragment

    /**
     * Each fragment is also kept in its own field so other methods can call it directly; the list
     * order fixes the page index: 0 course, 1 sex/birthday, 2 height, 3 location, 4 nick.
     */
    private fun initPages() {

        likeCourseFragment = ChooseLikeCourseFragment()
        sexOrBirthdayFragment = ChooseSexOrBirthdayFragment()
        bodyHeightFragment = ChooseBodyHeightFragment()
        locationFragment = ChooseLocationFragment()
        nickFragment =  ChooseNickFragment()

        //fragment列表
        val fragList= ArrayList<Fragment>()
        fragList.apply {
            add(likeCourseFragment)
            add(sexOrBirthdayFragment)
            add(bodyHeightFragment)
            add(locationFragment)
            add(nickFragment)
        }


        val pager = findViewById<NoScrollViewPager>(R.id.complete_view_pager)

        // 预加载数量，保证fragment切换的时候不卡顿
        pager.offscreenPageLimit = 5
        pager.adapter = FragmentListAdapter(fragList, supportFragmentManager)
        pager.currentItem = 0
    }

    /**
     * Moves back one page without checking currentStep and does not call super, so back never
     * closes the activity this way.
     */
    override fun onBackPressed(){
        val pager = findViewById<NoScrollViewPager>(R.id.complete_view_pager)
        goToPage(pager.currentItem - 1)
    }

    /**
     * At steps 0 and 1 the back key is reported as handled; every other key or step goes to the
     * default handling.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        if(KeyEvent.KEYCODE_BACK == keyCode) {
            if (currentStep == 0 || currentStep == 1){//第一页和第二页没有返回功能
                return true
            }
        }
        return super.onKeyDown(keyCode, event)

    }



    /**
     * On code 0 this toasts, sends an in-app "need_user_update" broadcast so listeners reload the
     * user, and then leaves. Any other code shows the server message (or an empty one) and stays
     * on the page.
     */
    fun updateUser() {
        val client = ApiClient
        // The method is fixed to PUT, so the request always takes the JSON body branch below.
        val method = ApiClient.HttpMethod.PUT
        val callback = object :ApiClient.RequestCallback{
            override fun requestFinished(code: Int, data: Any?, msg: String?) {
                when(code){
                    // Code 0 is success: toast, notify, then leave through openCourseAndFinish.
                    0 -> {
                        ToastHelper.showToastRes(2131755505,true)
                        //通知刷新用户信息
                        val application = FitApplication.getInstance()
                        val intent = Intent("need_user_update")
                        // setPackage limits delivery of the broadcast to this app's own package.
                        application.sendBroadcast(intent.setPackage(application.packageName))
                        openCourseAndFinish()
                    }
                    else -> {
                        ToastHelper.showToast(msg?:"",true)
                    }
                }
            }

        }
        val relativeString = "/api/user"
        val baseUrl = AppConfig.webUrl
        // The path is resolved against AppConfig.webUrl; if that is null, the one-argument URL
        // call throws for lack of a protocol, the error is logged and url is null.
        val url: URL? = try {
            if (baseUrl == null) URL(relativeString) else URL(baseUrl, relativeString)
        } catch (e: Exception) {
            Log.e("fit", "Failed to createURI $relativeString $baseUrl")
            null
        }
        val finalUrl = url.toString()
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
        // The response is handled with EmptyModel and passed to the callback above.
        call.enqueue(ApiCallback(callback, true, relativeString, EmptyModel::class))
    }
}
