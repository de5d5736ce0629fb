/*
 * Application class that sets up push, analytics, device identity and third-party SDKs when a
 * process starts, and keeps weak references to activities so they can be finished in bulk.
 * onCreate first stores the instance in the companion so the many static accessors work during
 * startup. In a secondary process it only gives WebView its own data directory. In the main
 * process it fills DeviceInfo before calling the SDK and statistics code that reads it. Two
 * weak-reference lists are kept: registeredActivities feeds finishAllActivities, and activityStack
 * is a push/pop stack that trimActivityStack caps.
 */
package com.beldanex.league.base

import com.alibaba.fastjson.JSON as JsonUtils
import app.common2.AppConfig
import app.common2.DateChangeNotifier
import app.common2.PushRegisterCallback
import app.device.DeviceReporter
import app.device.TagRepository
import app.zenleren.ZenlerenHelper
import app.net.ApiClient
import app.net.ApiUrls as DataService
import app.fit.core.track.EventTracker
import app.util.AnalyticsReporter
import app.util.DateFormatter
import app.util.DeviceInfo
import app.util.KvStore
import app.util.LifecycleRegistrar
import app.util.OaidListener
import app.util.PermissionUtils
import app.util.RomUtils
import app.util.ToastHelper
import app.stat.sdk.core.setup.StatConfig
import app.stat.sdk.core.setup.StatSdk

import android.Manifest
import android.app.Activity
import android.app.ActivityManager
import android.content.Context
import android.content.Intent
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.os.Build
import android.os.Environment
import android.os.Handler
import android.os.Process
import android.provider.Settings
import android.telephony.TelephonyManager
import android.text.TextUtils
import android.util.Log
import android.view.MenuItem
import android.webkit.WebSettings
import android.webkit.WebView

import androidx.core.content.ContextCompat
import androidx.multidex.MultiDexApplication

import com.baidu.duer.botsdk.BotSdk
import com.bun.miitmdid.core.JLibrary
import com.bun.miitmdid.core.MdidSdkHelper
import com.sensorsdata.analytics.android.sdk.SAConfigOptions
import com.sensorsdata.analytics.android.sdk.SensorsAnalyticsAutoTrackEventType
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.umeng.commonsdk.UMConfigure
import com.umeng.message.PushAgent
import com.umeng.message.UmengNotificationClickHandler
import com.umeng.message.entity.UMessage
import com.beldanex.league.splash.SplashActivity
import com.beldanex.league.web.WebActivity

import java.io.File
import java.lang.ref.WeakReference
import java.util.TimeZone

import org.android.agoo.huawei.HuaWeiRegister
import org.android.agoo.mezu.MeizuRegister
import org.android.agoo.oppo.OppoRegister
import org.android.agoo.vivo.VivoRegister
import org.android.agoo.xiaomi.MiPushRegistar
import org.json.JSONException
import org.json.JSONObject

open class FitApplication : MultiDexApplication() {
    /**
     * Set in onCreate, and only in the main process, so it stays null in other processes.
     */
    var manager: ZenlerenHelper? = null
    /**
     * Weak references let finished activities be garbage-collected without being removed here;
     * entries whose referent is gone are skipped when finishing.
     */
    val registeredActivities: ArrayList<WeakReference<Activity>> = arrayListOf()
    /**
     * Ordered oldest first: pushActivity appends, popActivity removes only the last entry, and
     * trimActivityStack drops index 0.
     */
    val activityStack: ArrayList<WeakReference<Activity>> = arrayListOf()

    companion object {
        // Assigned at the start of onCreate; reading it before then throws
        // UninitializedPropertyAccessException.
        lateinit var context: FitApplication
        // the names the callers use for the same application object
        val instance get() = context
        val c get() = context
        val appContext get() = context
        val App get() = context
        val application get() = context
        // Unlike the other accessors, this returns the companion object itself, not the
        // application.
        val INSTANCE get() = this
        fun instance() = context
        // A property named instance already compiles to a getInstance() getter, so these functions
        // need their own JVM names to avoid signature clashes.
        @JvmName("instanceOf") fun getInstance() = context
        @JvmName("contextOf") fun getContext() = context
        @JvmName("appContextOf") fun getAppContext() = context
        @JvmName("applicationOf") fun getApplication() = context
        @JvmName("appOf") fun getApp() = context

        private const val STAT_APP_ID = 0
    }

    override fun attachBaseContext(base: Context?) {
        super.attachBaseContext(base)
        // Runs before onCreate, so the identifier library is initialised before
        // MdidSdkHelper.InitSdk is called later in onCreate.
        JLibrary.InitEntry(base)
    }

    fun finishAllActivities() {
        // A cleared reference maps to true through the elvis operator and is filtered out, so only
        // live activities that are not already finishing get finish().
        registeredActivities.filterNot { it.get()?.isFinishing ?: true }.forEach {
            it.get()!!.finish()
        }
    }

    fun initStatistics() {
        // Nothing happens unless AnalyticsReporter yields an instance and the phone-state
        // permission is granted.
        AnalyticsReporter.getInstance(this)?.let {
            if (PermissionUtils.hasPermission(this, Manifest.permission.READ_PHONE_STATE)) {
                val app = context
                // Reads the channel that onCreate stores in DeviceInfo.deviceToken, so this must
                // run after that assignment; a missing channel throws.
                val channel = DeviceInfo.deviceToken
                if (TextUtils.isEmpty("tictacc")) {
                    throw IllegalArgumentException("appName is empty")
                }
                if (TextUtils.isEmpty(channel)) {
                    throw IllegalArgumentException("channel is empty")
                }
                StatSdk.init(app, true, StatConfig("tictacc", channel, STAT_APP_ID))
            }
        }
    }

    /** Finishes and drops the oldest activity once the stack holds more than two. */
    fun trimActivityStack() {
        if (activityStack.size > 2) {
            // If the activity was already collected, get() is null and nothing is finished, but
            // the entry is still removed.
            activityStack[0].get()?.finish()
            activityStack.removeAt(0)
        }
    }

    fun trackInstall() {
        try {
            val profile = JSONObject()
            profile.put("AppChannel", DeviceInfo.deviceToken)
            // Any failure is only printed, so a missing channel or an SDK error never stops
            // startup.
            SensorsDataAPI.sharedInstance().trackInstallation("AppInstall", profile)
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }

    override fun onCreate() {
        // Set before super.onCreate so that code run during initialisation can already use the
        // companion accessors.
        context = this
        super.onCreate()
        UMConfigure.init(context, UMConfigure.DEVICE_TYPE_PHONE, "YOUR_UMENG_APP_KEY")

        PushAgent.getInstance(context).run {
            setNotificationClickHandler(object : UmengNotificationClickHandler() {
                // dismissNotification, autoUpdate and openUrl are overridden with empty bodies, so
                // those click actions do nothing; only launchApp acts.
                override fun dismissNotification(context: Context, msg: UMessage) {
                }

                override fun autoUpdate(context: Context, msg: UMessage) {
                }

                override fun openUrl(context: Context, msg: UMessage) {
                }

                override fun launchApp(context: Context, msg: UMessage) {
                    // Routes the click to the splash screen together with the push extras
                    this@FitApplication.let {
                        // Handler() binds to the looper of the thread running this callback, and
                        // the splash screen is opened on a later pass of that looper.
                        Handler().post { it.startSplashWithMessage(msg) }
                    }
                }
            })
            setNotificationPlaySound(1)  //全局设置通知播放声音1=有声音 0=没有声音

            register(PushRegisterCallback())
        }

        AppConfig.isDebugMode()
        // Secondary processes need their own WebView data directory
        val processName: String? = getCurrentProcessName(this)
        if (applicationContext.packageName != processName) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                // Android P and later do not allow several processes to share one WebView data
                // directory, so the process name becomes the suffix.
                WebView.setDataDirectorySuffix(processName!!)
            }
        } else {
            DeviceReporter.run {
                DeviceInfo.osType = Build.VERSION.SDK_INT
                DeviceInfo.userAgent = "Android_" + WebSettings.getDefaultUserAgent(this@FitApplication)
                DeviceInfo.sign = Settings.System.getString(contentResolver, Settings.System.ANDROID_ID)
                val pi: PackageInfo
                try {
                    pi = packageManager.getPackageInfo(packageName, 0)
                    DeviceInfo.osVersion = pi.versionCode
                    // From API 29, hardware identifiers are left empty and the device ID comes
                    // asynchronously through OaidListener instead.
                    if (DeviceInfo.osType >= 29) {
                        DeviceInfo.deviceId = ""
                        DeviceInfo.mno = ""
                        MdidSdkHelper.InitSdk(this@FitApplication, true, OaidListener)
                    } else {
                        if (ContextCompat.checkSelfPermission(
                                this@FitApplication,
                                Manifest.permission.READ_PHONE_STATE
                            ) == PackageManager.PERMISSION_GRANTED
                        ) {
                            val telephonyManager =
                                getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
                            // Null IMEI or subscriber values become empty strings, so DeviceInfo
                            // never holds null for these two fields.
                            DeviceInfo.deviceId = telephonyManager.deviceId ?: ""
                            DeviceInfo.mno = telephonyManager.subscriberId ?: ""
                            DeviceInfo.isp = telephonyManager.networkOperatorName
                        } else {
                            DeviceInfo.deviceId = ""
                            DeviceInfo.mno = ""
                            Log.w("fit", "Cannot get IMEI duto permission")
                        }
                    }
                } catch (e: PackageManager.NameNotFoundException) {
                    DeviceInfo.deviceId = ""
                    DeviceInfo.mno = ""
                }
                resources.displayMetrics.run {
                    // Stores the shorter side as width whatever the orientation; for example,
                    // 1920x1080 in landscape gives width 1080 and height 1920.
                    DeviceInfo.screenWidth = if (widthPixels > heightPixels) heightPixels else widthPixels
                    DeviceInfo.screenHeight = if (widthPixels > heightPixels) widthPixels else heightPixels
                    Log.w("fit", "screenW ${DeviceInfo.screenWidth}, h = ${DeviceInfo.screenHeight}  dddd $density")
                    // For example, width 1080 with density 2.75 sets isSimulator true, while
                    // density 3.0 sets it false.
                    DeviceInfo.isSimulator = DeviceInfo.screenWidth == 1080 && density < 3
                }
                // Read from the manifest meta-data, and needed before trackInstall and
                // initStatistics below, which both use it as the channel.
                DeviceInfo.deviceToken = DateFormatter.getMetaValue(this@FitApplication, "UMENG_CHANNEL")
                TimeZone.getDefault().run {
                    DeviceInfo.latitude = this.id
                    // Turns milliseconds into whole hours with integer division; for example,
                    // 28800000 gives 8, and 19800000 gives 5 because the half hour is truncated.
                    DeviceInfo.longitude = rawOffset / 3600 / 1000
                }
                DeviceInfo.isExternalCache = try {
                    val file = File(Environment.getExternalStorageDirectory(), "tictacc_tmp")
                    // The infix and is not short-circuiting, so delete runs even if mkdirs fails.
                    // The result is true only when both succeed, which means a directory that
                    // already existed gives false.
                    file.mkdirs() and file.delete()
                } catch (ex: Exception) {
                    false
                }
                ApiClient.initCacheFiles()
                Log.i("fit", "isExternalCache ${DeviceInfo.isExternalCache}")
                // Binds the handler and thread reference to the thread running onCreate,
                // presumably so ToastHelper can tell which thread it is called from.
                ToastHelper.handler = Handler()
                ToastHelper.threadRef = WeakReference(Thread.currentThread())
                KvStore.initialize(this@FitApplication)
                JsonUtils.defaultTimeZone = TimeZone.getTimeZone("GMT+8:00")
                wxApi = WXAPIFactory.createWXAPI(this@FitApplication, "YOUR_WECHAT_APP_ID", false)
                // the DuerOS host's messages (charges on Xiaodu devices) for the purchase page
                BotSdk.getInstance().init(this@FitApplication)

                reportIdfa(this@FitApplication)
                TagRepository.fetchTags()
                manager = ZenlerenHelper.getInstance(applicationContext)
                val options = SAConfigOptions(DataService.sensorUrl)
                // The event types are combined as a bitmask, so all four kinds of auto-tracking
                // are turned on together.
                options.setAutoTrackEventType(SensorsAnalyticsAutoTrackEventType.APP_CLICK or
                        SensorsAnalyticsAutoTrackEventType.APP_START or
                        SensorsAnalyticsAutoTrackEventType.APP_END or
                        SensorsAnalyticsAutoTrackEventType.APP_VIEW_SCREEN).enableLog(false)
                    .enableTrackAppCrash()
                    .enableTrackScreenOrientation(true)
                SensorsDataAPI.startWithConfigOptions(this@FitApplication, options)
                SensorsDataAPI.sharedInstance().enableHeatMap()
                SensorsDataAPI.sharedInstance().ignoreViewType(MenuItem::class.java)
                // Automatic page tracking skips WebActivity, and MenuItem views are excluded from
                // click tracking.
                SensorsDataAPI.sharedInstance().ignoreAutoTrackActivity(WebActivity::class.java)

                if (PermissionUtils.hasPermission(this@FitApplication, Manifest.permission.READ_PHONE_STATE)) {
                    trackInstall()
                }
                try {
                    val trackEventJSONObject = JSONObject()
                    trackEventJSONObject.put("platform_type", "Android")
                    // Super properties are attached to every later event, so platform_type goes
                    // out with each one.
                    SensorsDataAPI.sharedInstance().registerSuperProperties(trackEventJSONObject)
                } catch (e: JSONException) {
                    e.printStackTrace()
                }

                AppConfig.isDebugMode()

                initStatistics()
                val app = context
                val ss: String = "----" + RomUtils.isEmui
                Log.e("fit", ss)
                // Only the first matching ROM branch registers with a vendor push channel; if none
                // matches, no vendor registration happens.
                when {
                    RomUtils.isRom("MIUI") -> {

                        app.let {

                            // 参数1 为小米推送AppId，参数2为小米推送AppKey
                            MiPushRegistar.register(it, "YOUR_XIAOMI_APP_ID", "YOUR_XIAOMI_APP_KEY");
                        }

                    }

                    RomUtils.isEmui -> {
                        app.let {
                            HuaWeiRegister.register(it);
                        }

                    }

                    RomUtils.isRom("FLYME") -> {
                        app.let {
                            MeizuRegister.register(it, "YOUR_MEIZU_APP_ID", "YOUR_MEIZU_APP_KEY");

                        }
                    }
                    RomUtils.isRom("OPPO") -> {
                        app.let {
                            OppoRegister.register(it, "YOUR_OPPO_APP_KEY", "YOUR_OPPO_APP_SECRET");
                        }
                    }
                    RomUtils.isRom("VIVO") -> {
                        VivoRegister.register(this@FitApplication);
                    }
                }

            }
        }

        // Done outside the process check, so lifecycle callbacks and EventTracker are set up in
        // every process.
        val registrar = LifecycleRegistrar()
        registrar.dateChangeNotifier = DateChangeNotifier()
        registerActivityLifecycleCallbacks(registrar.lifecycleCallbacks)
        EventTracker.init()
    }

    fun getCurrentProcessName(context: Context): String? {
        val manager =
            context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        // Finds this process by matching its pid and returns null when no entry matches.
        for (process in manager.runningAppProcesses) {
            if (process.pid == Process.myPid()) {
                val ss: String = "--" + process.processName
                Log.e("fit", ss)
                return process.processName
            }
        }
        return null
    }

    /**
     * Removes [activity] from the stack if it is the top entry.
     */
    fun popActivity(activity: WeakReference<Activity>) {
        if (activityStack.size > 0) {
            val lastActivity = activityStack[activityStack.size - 1].get()
            // Compares the referents, not the reference objects, so a different WeakReference to
            // the same activity still pops the top entry.
            if (lastActivity == activity.get()) {
                activityStack.removeAt(activityStack.size - 1)
            }
        }
    }

    fun pushActivity(activity: WeakReference<Activity>) {
        activityStack.add(activity)
    }

    fun registerActivity(activity: WeakReference<Activity>) {
        // WeakReference does not override equals, so contains only finds the same reference
        // object; the same activity wrapped twice is added twice.
        if (!registeredActivities.contains(activity)) {
            registeredActivities.add(activity)
        }
    }

    fun clearActivityStack() {
        if (activityStack.size > 0) {
            activityStack.clear()
        }
    }

    /**
     * Opens the splash screen with the extras of a clicked push message.
     */
    fun startSplashWithMessage(umessage: UMessage?) {
        if (umessage != null) {
            val intent = Intent(this@FitApplication, SplashActivity::class.java);
            val map = umessage.extra
            val iterator: Iterator<*> = map.entries.iterator()
            while (iterator.hasNext()) {
                // Each extra is cast to a String pair and copied into the intent as a string extra
                // under its own key.
                val entry = iterator.next() as Map.Entry<String, String>
                val ss: String =
                    "--notice extras  " + (entry.key.toString() + "   " + entry.value)
                Log.e("fit", ss)
                intent.putExtra(entry.key, entry.value)
            }

            // Starting an activity from the application context rather than an activity requires
            // FLAG_ACTIVITY_NEW_TASK.
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            startActivity(intent)
        }
    }


}
