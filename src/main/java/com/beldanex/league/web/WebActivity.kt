/*
 * Shows a web page from the "url" intent extra in a WebView and exposes a JavaScript bridge named
 * "tictacc" through which the page can take screenshots, save images, share to WeChat, read the
 * current user and open native screens. Back presses, pause and resume are first passed to the
 * page's own tryToClose, onPause and onResume functions. Saving an image has two parts: a bitmap
 * or a downloaded file path is stored in a field, storage permission leads to a popup whose choice
 * sets permissionState, and savePendingImage writes to the gallery only once that state is 1.
 * PageClient sends links to other hosts out to external apps. ChromeClient records the page title,
 * tracks the screen view and moves fullscreen video into a separate layout that exitCustomView
 * later removes.
 */
package com.beldanex.league.web

import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import android.annotation.SuppressLint
import android.content.ClipData
import android.content.ClipboardManager
import android.content.ActivityNotFoundException
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.webkit.JavascriptInterface
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.appcompat.app.AlertDialog
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import app.common2.AppConfig
import app.common2.ItemClickListener
import app.device.ShareStatusManager
import app.device.TagRepository
import app.device.DeviceReporter.wxApi
import app.net.ApiClient
import app.ui.dialog.QrCodeSelectorPopup
import android.util.Base64 as Base64Decoder
import app.util.CourseNavigator
import app.util.ToastHelper
import app.util.ToastHelper.toaster
import app.util.ToastHelper.handler
import app.util.ToastHelper.threadRef
import app.web.permission.PermissionDialogListener
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject
import com.beldanex.league.R
import com.beldanex.league.base.BaseActivity
import com.beldanex.league.base.FitApplication
import com.beldanex.league.course.CourseTypeActivity
import com.beldanex.league.course.share.ShareBottomDialog
import com.beldanex.league.main.MainActivity
import com.beldanex.league.missioncenter.MissionCenterActivity
import com.beldanex.league.model.ClickShareCourseDate
import com.beldanex.league.overlay.OverlayView
import com.beldanex.league.redemptioncode.CheckRedemptionCodeActivity
import com.beldanex.league.session.SessionManager
import java.io.UnsupportedEncodingException

// 网页类
class WebActivity : BaseActivity() {
    /**
     * Video view the page hands over in onShowCustomView, kept so exitCustomView can remove it
     * from the video layout; null while no video is fullscreen.
     */
    private var customView: View? = null
    /**
     * Callback from onShowCustomView, called in exitCustomView to tell the WebView that the
     * fullscreen view is gone.
     */
    private var customViewCallback: WebChromeClient.CustomViewCallback? = null
    /**
     * Set by showSharePopup and reset to null once the user taps an item.
     */
    private var sharePopup: QrCodeSelectorPopup? = null
    /**
     * Screenshot waiting to be saved or shared; savePendingImage uses it only when savedImagePath
     * is null or empty, and clears it after saving.
     */
    private var pendingBitmap: Bitmap? = null
    /**
     * Empty until a page reaches 100% progress; it prefixes the analytics labels, overlay names
     * and share tags built in this class.
     */
    private var pageTitle: String = ""
    /**
     * Progress can reach 100 once for every page loaded, and this flag limits trackViewScreen to
     * one call per activity instance.
     */
    private var screenTracked = false

    private lateinit var webView: WebView

    /**
     * Start address from the intent; PageClient compares link hosts against it and sensorTitle
     * builds a label from it.
     */
    private var url: String? = null

    /**
     * Hides the overlay back button. scheduleHideBackButton posts it with a delay.
     */
    private val hideButtonTask = Runnable {
        findViewById<ImageView>(R.id.web_video_back).visibility = View.INVISIBLE
    }

    /**
     * Each touch-down while the video layout is visible shows the back button again and restarts
     * its hide timer. The event is still passed on, so the video keeps getting touches.
     */
    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        if (ev?.action == MotionEvent.ACTION_DOWN) {
            val playContainer = findViewById<FrameLayout>(R.id.web_video_layout)
            if (playContainer.visibility == View.VISIBLE) {
                findViewById<ImageView>(R.id.web_video_back).visibility = View.VISIBLE
                scheduleHideBackButton()
            }
        }
        return super.dispatchTouchEvent(ev)
    }

    /**
     * Removing the pending task before posting restarts the countdown instead of stacking tasks,
     * so the button hides 3000 ms after the last touch.
     */
    fun scheduleHideBackButton() {
        handler.removeCallbacks(hideButtonTask)
        handler.postDelayed(hideButtonTask, 3000)
    }


    /**
     * Lets the page decide first. evaluateJavascript returns the result as JSON text. A page with
     * no tryToClose, or one that returns nothing, gives "null", which leads to the default back
     * behavior. "true" or "1" finishes the activity. Any other value, such as "false", does
     * nothing, so the page handles back itself.
     */
    override fun onBackPressed() {
        // The default behavior steps back through WebView history first and leaves the activity
        // only when no history is left.
        val defaultBackBehavior = Runnable {
            if (webView.canGoBack()) {
                webView.goBack()
            } else {
                super.onBackPressed()
            }
        }

        webView.evaluateJavascript("tryToClose()") { clickResult ->
            Log.w(
                """fit""",
                """tryToClose return  $clickResult ${Thread.currentThread() == threadRef.get()}"""
            )
            if (clickResult == "null") {
                defaultBackBehavior.run()
            } else if (clickResult == "true" || clickResult == "1") {
                finish()
            }
        }
    }


    /**
     * The settings, both clients and the bridge are all set before loadUrl, so the first page
     * already has JavaScript, DOM storage and "tictacc".
     */
    @SuppressLint("SetJavaScriptEnabled")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_web)
        webView = findViewById(R.id.web_wb)

        // Connects the analytics SDK to this WebView before any page loads.
        SensorsDataAPI.sharedInstance().showUpWebView(webView, false, true)

        webView.settings.domStorageEnabled = true
        // Lets an HTTPS page load some HTTP subresources instead of blocking all of them.
        webView.settings.mixedContentMode = WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE

        webView.settings.javaScriptEnabled = true
        webView.settings.javaScriptCanOpenWindowsAutomatically = true

        webView.webViewClient = PageClient()
        webView.webChromeClient = ChromeClient()

        // 绑定监听
        webView.addJavascriptInterface(JsBridge(), "tictacc")
        // 加载网页地址
        url = intent.getStringExtra("url")
        // A missing or empty extra leaves the WebView blank. url stays null or empty, so
        // PageClient does not override links and no screen view is tracked.
        url?.let {
            if (it.isNotEmpty()) webView.loadUrl(it)
        }
        // During fullscreen video, this overlay button is the on-screen way out of the custom
        // view.
        val back = findViewById<ImageView>(R.id.web_video_back)
        back.setOnClickListener {
            exitCustomView()
        }
    }

    /**
     * The WebView is removed from its parent before destroy(). The cast assumes the layout's
     * parent is a ViewGroup.
     */
    override fun onDestroy() {
        super.onDestroy()
        webView.clearHistory()
        (webView.parent as ViewGroup).removeView(webView)
        webView.destroy()
    }

    /**
     * Tells the page the activity is pausing. The result is ignored, so a page without onPause has
     * no effect.
     */
    override fun onPause() {
        super.onPause()
        webView.evaluateJavascript("onPause()") { }
    }

    /**
     * Counterpart of onPause, sent to the page each time the activity resumes.
     */
    override fun onResume() {
        super.onResume()
        webView.evaluateJavascript("onResume()") { }
    }

    /**
     * Label from the title and the length of the address up to "?". Example: a 40-character
     * address with "?" at index 25 gives "网页_<title>_25". With "?" at index 0 or no "?", the whole
     * length is used. A null or empty url gives "".
     */
    override fun sensorTitle(): String {
        return url?.let {
            if (it.isNotEmpty()) {
                val q = it.indexOf("?")
                val url = if (q > 0) it.substring(0, q) else it
                "网页_${pageTitle}_${url.length}"
            } else ""
        } ?: ""
    }

    // -1：尚未处理；0：存储权限被拒或未选择保存；1：已在弹窗中选择保存
    private var permissionState: Int = -1

    /**
     * Item 0 sets permissionState to 1 and tries to save. Any other item sets it to 0. Either way
     * the popup reference is then dropped.
     */
    fun showSharePopup() {
        sharePopup = QrCodeSelectorPopup(
            this, object : ItemClickListener {
                override fun onItemClick(view: View, position: Int) {
                    permissionState = if (position == 0) 1 else 0
                    if (position == 0) {
                        savePendingImage()
                    }
                    sharePopup = null
                }
            })
        // The popup is anchored to the bottom of the WebView.
        sharePopup!!.showAtLocation(webView, Gravity.BOTTOM, 0, 0)
    }

    /**
     * Request code 100 is the one used by both request paths in requestStoragePermission. An empty
     * result array, which the system returns on a cancelled request, is treated as a denial.
     */
    override fun onRequestPermissionsResult(
        requestCode: Int, permissions: Array<String>, grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == 100) {
            if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                showSharePopup()
            } else {
                ToastHelper.toaster.show(R.string.permission_store_denied, false)
                permissionState = 0
            }
        }
    }

    /**
     * There are three paths. If the permission is already granted, the popup opens at once. If a
     * rationale is due, a dialog opens whose allow button hands the request to
     * PermissionDialogListener with code 100. Otherwise the system request runs directly. The
     * dialog's forbid button leaves permissionState as it was.
     */
    fun requestStoragePermission() {
        if (ContextCompat.checkSelfPermission(
                this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE
            ) != PackageManager.PERMISSION_GRANTED
        ) {
            val message = getString(R.string.permission_store)
            if (ActivityCompat.shouldShowRequestPermissionRationale(
                    this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE
                )
            ) {
                val builder = AlertDialog.Builder(this)
                builder.setTitle(R.string.permission_context)
                builder.setMessage(message)
                builder.setPositiveButton(
                    R.string.permission_allow, PermissionDialogListener(
                        this,
                        android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        100
                    )
                )
                builder.setNegativeButton(R.string.permission_forbidden, null)
                builder.create().show()
            } else {
                ActivityCompat.requestPermissions(
                    this,
                    arrayOf(android.Manifest.permission.WRITE_EXTERNAL_STORAGE),
                    100
                )
            }
        } else {
            showSharePopup()
        }
    }

    /**
     * Local file from downloadImage. saveImageToAlbum resets it to null, and a failed download
     * stores "".
     */
    private var savedImagePath: String? = null

    /**
     * Called both after the popup choice and after the download finishes; whichever comes second
     * does the save. Example: the download finishes while the state is -1, so it returns; then the
     * user taps save, the state becomes 1 and the downloaded file is saved.
     */
    private fun savePendingImage() {
        if (permissionState != 1) return
        // Null and "" both count as no file path. A stored path wins over pendingBitmap.
        if (savedImagePath?.length ?: 0 > 0) {
            ToastHelper.saveImageToGallery(applicationContext, android.graphics.BitmapFactory.decodeFile(savedImagePath!!))
        } else if (pendingBitmap != null) {
            ToastHelper.saveImageToGallery(applicationContext, pendingBitmap!!)
            pendingBitmap = null
        }
    }


    /**
     * A non-zero code or non-String data stores "", so savePendingImage then falls back to
     * pendingBitmap.
     */
    fun downloadImage(url: String) {
        ApiClient.download(
            url, callback = object : ApiClient.RequestCallback {
                override fun requestFinished(code: Int, data: Any?, moreData: String?) {
                    val localUrl: String = if (code == 0 && data is String) data else ""
                    savedImagePath = localUrl
                    savePendingImage()
                }
            })
    }


    // 供网页通过 tictacc 调用的接口
    inner class JsBridge {
        // 截屏JS
        @JavascriptInterface
        fun phoneScreenShot(shareType: Int) {
            // Takes the WebView's drawing cache on the handler thread. shareType 0 starts the save
            // flow, 1 opens the share dialog, 2 and 3 go to WeChat with shareType-2 (for example 3
            // → 1), and any other value does nothing.
            handler.post(Runnable {
                val view = webView
                view.isDrawingCacheEnabled = true
                val bitmap = view.drawingCache
                when (shareType) {
                    0 -> {
                        // The nested post runs the permission flow in a later pass after the
                        // capture work.
                        handler.post(Runnable {
                            pendingBitmap = bitmap
                            requestStoragePermission()
                        })
                    }

                    1 -> {
                        handler.post(Runnable {
                            val share = ShareBottomDialog.createInstance().apply {
                                setThumbnail(bitmap)
                            }
                            share.show(
                                this@WebActivity.supportFragmentManager, "share_bottom"
                            )
                        })
                    }

                    else -> {
                        if (shareType == 2 || shareType == 3) toaster.shareImageToWeChat(
                            shareType - 2, bitmap
                        )
                    }
                }
            })
        }

        @JavascriptInterface
        fun showToast(message: String) {
            // Shown directly from the bridge thread without posting.
            ToastHelper.toaster.show(message, false)
        }

        // 打开微信
        @JavascriptInterface
        fun openWeChat() {
            // A false result from openWXApp means WeChat could not be opened, and the user is told
            // so.
            if (!wxApi.openWXApp()) toaster.show(R.string.wx_not_installed, false)
        }

        @JavascriptInterface
        fun addOfficialWxId(wxId: String, type: Int = 0) {

            // type 1 shows the course assistant overlay. Any other value shows the customer
            // service overlay. There, a click of type 1 shows a toast, copies wxId to the
            // clipboard and tries to open WeChat.
            handler.post(Runnable {
                if (type == 1) {
                    OverlayView.showCourseAssistant(
                        this@WebActivity, wxId, true, "$pageTitle" + "页", "添加课程助手"
                    )
                } else {
                    OverlayView.showAddCustomerService(
                        this@WebActivity, wxId, object : OverlayView.OnPopClickListener {
                            override fun onPopClick(type: Int, view: View) {
                                if (type == 1) {
                                    toaster.show(
                                        application.getString(R.string.add_wx_message, wxId), false
                                    )
                                    val clipboardManager =
                                        application.getSystemService(CLIPBOARD_SERVICE) as ClipboardManager
                                    val clipdata = ClipData.newPlainText("TT", wxId)
                                    clipboardManager.setPrimaryClip(clipdata)
                                    if (!wxApi.openWXApp()) {
                                        toaster.show(R.string.wx_not_installed, false)
                                    }
                                }
                            }
                        }, "网页-$pageTitle", "微信号复制到粘贴板弹窗"
                    )
                }
            })

        }

        @JavascriptInterface
        fun setFullScreen(full: Boolean) {
            // Posted so the activity's own setFullScreen runs through the handler and not on the
            // bridge thread.
            handler.post(Runnable { this@WebActivity.setFullScreen(full) })
        }

        // 获取当前用户
        @JavascriptInterface
        fun getUserId() {
            // Answers asynchronously by calling the page's userIdCallback, with the id inside
            // single quotes.
            handler.post(Runnable {
                webView.evaluateJavascript(
                    "userIdCallback('${SessionManager.manager.session.getUserId()}')", null
                )
            })
        }

        @JavascriptInterface
        fun getUserInfo() {
            // With no current user, the page gets no callback at all.
            handler.post(Runnable {
                val mUser = SessionManager.manager.session.getCurrentUser()
                mUser?.let {
                    val json = JSONObject().apply {
                        put("id", it.id)
                        put("name", it.name)
                        put("icon", it.headUrl)
                    }
                    // The object is encoded twice. json.toJSONString() gives text like
                    // {"id":1,...}, and JSON.toJSONString then turns that into a quoted string
                    // literal, so userInfoCallback gets a string that it must parse.
                    webView.evaluateJavascript(
                        "userInfoCallback(${JSON.toJSONString(json.toJSONString())})", null
                    )
                }
            })
        }

        @JavascriptInterface
        fun close() {
            // finish is posted so it runs through the handler.
            val exit = Runnable { finish() }
            handler.post(exit)
        }

        @JavascriptInterface
        fun courseStatusChanged() {
            // Sends an app-wide "course_status_change" broadcast straight from the bridge thread,
            // with no extras.
            val application = FitApplication.instance()
            val intent = Intent("course_status_change")
            application.sendBroadcast(intent)
        }

        @JavascriptInterface
        fun jump(toPageIndex: Int, payload: String) {
            // The payload must be a decimal number. Otherwise toLong throws before any navigation.
            // Only indices 8, 9 and 10 do anything.
            val targetId = payload.toLong()
            when (toPageIndex) {
                8 -> {
                    // 跳转二级页面课程
                    val intent = Intent(this@WebActivity, CourseTypeActivity::class.java)
                    intent.putExtra("course_type_id", targetId)
                    startActivity(intent)
                }

                9 -> {
                    CourseNavigator.navigator.openCourseById(
                        this@WebActivity, targetId, "${pageTitle}Web页"
                    )
                }

                10 -> {
                    CourseNavigator.navigator.openCourseDetail(
                        this@WebActivity, targetId, "${pageTitle}Web页"
                    )
                }
            }
        }

        @JavascriptInterface
        fun jump(toPageIndex: Int) {
            // Indices 0–7 each open a screen and others are ignored. Indices 2, 3, 4 and 7 all
            // open MainActivity and differ only in the "index" extra; 2 also sets
            // "scroll_to_course".
            when (toPageIndex) {
                0 -> {
                    CourseNavigator.navigator.openCourse(this@WebActivity)
                }

                1 -> {
                    // 跳转购买
                    CourseNavigator.navigator.openPayPage(this@WebActivity, "${pageTitle}进入购买页")
                }

                2 -> {
                    val intent = Intent(this@WebActivity, MainActivity::class.java)
                    intent.putExtra("index", 0)
                    intent.putExtras(Bundle().apply {
                        putString("scroll_to_course", "true")
                    })
                    startActivity(intent)
                }

                3 -> {
                    val intent = Intent(this@WebActivity, MainActivity::class.java)
                    intent.putExtra("index", 2)
                    startActivity(intent)
                }

                4 -> {
                    val intent = Intent(this@WebActivity, MainActivity::class.java)
                    intent.putExtra("index", 99)
                    startActivity(intent)
                }

                5 -> {
                    // 跳转兑换鉴定码
                    val intent = Intent(this@WebActivity, CheckRedemptionCodeActivity::class.java)
                    startActivity(intent)
                }

                6 -> {
                    // 跳转任务页面
                    val intent = Intent(this@WebActivity, MissionCenterActivity::class.java)
                    startActivity(intent)
                }

                7 -> {
                    val intent = Intent(this@WebActivity, MainActivity::class.java)
                    intent.putExtra("index", 1)
                    startActivity(intent)
                }
            }

        }

        @JavascriptInterface
        fun saveImageToAlbum(url: String) {
            // Resets the previous path and state, then runs the permission request and the
            // download side by side. savePendingImage saves only after both the save choice and
            // the download are done.
            var r = Runnable {
                savedImagePath = null
                permissionState = -1
                requestStoragePermission()
                downloadImage(url)
            }
            handler.post(r)
        }


        @JavascriptInterface
        @Throws(UnsupportedEncodingException::class)
        fun screenShot(shareType: Int, data: String) {
            // The page sends the image as Base64. Decoding runs on the bridge thread. Bad Base64,
            // or bytes that are not an image (decodeByteArray yields null for a non-null Bitmap),
            // throw before anything is posted. After that, shareType is dispatched as in
            // phoneScreenShot.
            val decodedBytes = Base64Decoder.decode(data, Base64Decoder.DEFAULT)
            val bitmap: Bitmap = BitmapFactory.decodeByteArray(
                decodedBytes, 0, decodedBytes.size
            )
            handler.post(Runnable {
                when (shareType) {
                    0 -> {
                        handler.post(Runnable {
                            pendingBitmap = bitmap
                            requestStoragePermission()
                        })
                    }

                    1 -> {
                        handler.post(Runnable {
                            val share = ShareBottomDialog.createInstance().apply {
                                setThumbnail(bitmap)
                            }
                            share.show(
                                this@WebActivity.supportFragmentManager, "share_bottom"
                            )
                        })
                    }

                    else -> {
                        if (shareType == 2 || shareType == 3) toaster.shareImageToWeChat(
                            shareType - 2, bitmap
                        )
                    }
                }
            })
        }

        @JavascriptInterface
        fun shareClick(date: String, shareType: String, actName: String, actType: String) {
            // Stores a share-tracking record whose first two fields are "<title>_<date>".
            // shareWithSelectDialog resets TagRepository.courseDate to null.
            handler.post(Runnable {
                Log.e("fit", "--接收到点击信息-$date-$shareType-$actName-$actType")
                TagRepository.courseDate = ClickShareCourseDate(
                    "${pageTitle}_$date",
                    "${pageTitle}_$date",
                    "",
                    "",
                    false,
                    "",
                    shareType,
                    null, null,
                    null,
                    null,
                    null, actName, actType
                )
            })
        }

        @JavascriptInterface
        fun updateShareCard() {
            // Forces a fresh fetch of the user's share settings.
            ShareStatusManager.fetchUserSettings(forceRefresh = true)
        }


        @JavascriptInterface
        fun shareWeChat(
            fromH5: Int, title: String, desc: String, url: String, icon: String
        ) {
            // Checks for WeChat before downloading anything, so nothing is fetched if it is
            // missing.
            if (!wxApi.isWXAppInstalled()) {
                toaster.show(R.string.wx_not_installed, false)
                return
            }
            ApiClient.download(
                icon, callback = object : ApiClient.RequestCallback {
                    override fun requestFinished(code: Int, data: Any?, moreData: String?) {
                        // If the icon download fails or the file cannot be decoded, the app's
                        // round logo is used as the thumbnail.
                        val bitmap =
                            BitmapFactory.decodeFile(if (data is String) data else null) ?: run {
                                BitmapFactory.decodeResource(
                                    applicationContext.resources,
                                    R.mipmap.logo_round
                                )
                            }
                        val msg = WXMediaMessage().apply {
                            this.title = title
                            this.description = desc
                            setThumbImage(bitmap)
                            mediaObject = WXWebpageObject().apply {
                                webpageUrl = url
                            }
                        }
                        val req = SendMessageToWX.Req().apply {
                            this.transaction = "webpage"
                            this.message = msg
                            // fromH5 0 shares to a chat. Any other value shares to the timeline.
                            this.scene =
                                when (fromH5) {
                                    0 -> {
                                        // 分享到联系人
                                        SendMessageToWX.Req.WXSceneSession
                                    }

                                    else -> {
                                        // 分享到朋友圈
                                        SendMessageToWX.Req.WXSceneTimeline
                                    }
                                }
                        }
                        wxApi.sendReq(req)
                    }
                })


        }

        // 弹出分享选择框
        @JavascriptInterface
        fun shareWithSelectDialog(title: String, desc: String, url: String, icon: String) {
            // Clears TagRepository.courseDate before the dialog opens, so no earlier shareClick
            // record is carried into this share.
            handler.post(Runnable {
                val dialog = ShareBottomDialog.createInstance()
                dialog.setDescription(desc)
                dialog.setTitle(title)
                dialog.setImageUrl(icon)
                dialog.setShareUrl(url)
                TagRepository.courseDate = null
                dialog.show(this@WebActivity.supportFragmentManager, "share_bottom")
            })
        }
    }


    /**
     * Decides which links stay inside the WebView and drives the loading indicator.
     */
    inner class PageClient : WebViewClient() {
        /**
         * Example: if the start host is A, a link to A returns false and loads here. A link to B
         * that AppConfig does not claim as its own opens externally and returns true. With no
         * start url, every link stays here. If no app can open the link, it is dropped without
         * notice.
         */
        override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
            val startHost = this@WebActivity.url?.let { Uri.parse(it).host }
            val host = Uri.parse(url).host
            if (startHost != null && host != startHost && !AppConfig.isOwnHost(host)) {
                try {
                    startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
                } catch (e: ActivityNotFoundException) {
                }
                return true
            }
            return false
        }

        override fun onPageFinished(view: WebView, url: String) {
            super.onPageFinished(view, url)
            // Pairs with showLoading in onPageStarted. Each page load shows the indicator and then
            // hides it.
            dismissLoading()
        }

        override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
            super.onPageStarted(view, url, favicon)
            showLoading()
        }
    }

    inner class ChromeClient : WebChromeClient() {
        /**
         * Only at 100% are the title and tracking updated, and the screen-view event is sent once.
         */
        override fun onProgressChanged(view: WebView, newProgress: Int) {
            Log.w("""fit""", """progress $newProgress)""")
            if (newProgress == 100) {
                pageTitle = view.title
                setTitle(pageTitle)
                if (!screenTracked && url != null && url!!.isNotEmpty()) {
                    screenTracked = true
                    SensorsDataAPI.sharedInstance().trackViewScreen(this@WebActivity)
                }
            }
        }

        /**
         * Fullscreen video: keeps the callback, switches to landscape, places the view at index 0
         * of the video layout so views already there stay above it, hides the title bar and sets
         * FLAG_FULLSCREEN. The back button's hide countdown also starts.
         */
        override fun onShowCustomView(
            view: View, callback: CustomViewCallback
        ) {
            super.onShowCustomView(view, callback)
            customViewCallback = callback
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
            customView = view
            scheduleHideBackButton()
            findViewById<FrameLayout>(R.id.web_video_layout).addView(customView, 0)
            findViewById<FrameLayout>(R.id.web_video_layout).visibility = View.VISIBLE
            updateTitleBar(false)
            window.setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN
            )
        }

        /**
         * Both this and the overlay back button lead into exitCustomView.
         */
        override fun onHideCustomView() {
            super.onHideCustomView()
            exitCustomView()
        }
    }

    /**
     * Reverses onShowCustomView. The view is removed only if one is held, but the callback, title
     * bar, portrait orientation and window flags are reset on every call.
     */
    private fun exitCustomView() {
        customView?.let {
            findViewById<FrameLayout>(R.id.web_video_layout).removeView(customView)
            findViewById<FrameLayout>(R.id.web_video_layout).visibility = View.GONE
            customView = null
        }
        customViewCallback?.onCustomViewHidden()
        updateTitleBar(true)
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        val attrs = window.attributes
        // FLAG_FULLSCREEN is cleared by masking the attributes directly, and FLAG_LAYOUT_NO_LIMITS
        // is cleared as well.
        attrs.flags = attrs.flags and WindowManager.LayoutParams.FLAG_FULLSCREEN.inv()
        window.attributes = attrs
        window.clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS)
    }

}
