/*
 * Keeps the signed-in session for the app: the token and current user live in memory, are saved to
 * KvStore, and the LOGIN or LOGOUT state follows the token through setToken. The manager object
 * restores the saved token and user when it is first used, refreshes the user from the server, and
 * listens for need_user_update broadcasts to refresh again. Companion login posts the credentials.
 * LoginCallback stores the user, sends broadcasts, reports the channel and asks for the full user.
 * UserFetchCallback stores that user and broadcasts user_update. logout clears the token and user,
 * then can open the pre-login screen.
 */
package com.beldanex.league.session

import app.common2.AppConfig as ApiConfig
import app.device.DeviceReporter
import app.net.ApiClient
import app.util.AnalyticsReporter
import app.util.DataCipher
import app.util.DeviceInfo
import app.util.KvStore
import app.util.ToastHelper
import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.util.Log
import android.webkit.WebSettings
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI
import com.beldanex.league.R
import com.beldanex.league.base.FitApplication
import com.beldanex.league.login.PreLoginActivity
import com.beldanex.league.main.MainActivity
import com.beldanex.league.network.EmptyModel
import com.beldanex.league.session.model.User
import org.json.JSONException
import org.json.JSONObject

class SessionManager {
    enum class LoginState {
        LOGIN, LOGOUT
    }

    /**
     * A Kotlin object is built on first access, so its init block runs the first time any caller
     * touches the manager, and it registers itself as the broadcast receiver.
     */
    object manager : BroadcastReceiver() {
        /**
         * The JvmName accessors give Java the names tokenValue and tokenTo, so the property's
         * getter does not clash with the explicit getToken and setToken methods below.
         */
        @get:JvmName("tokenValue") @set:JvmName("tokenTo") var token: String? = null
            private set
        @get:JvmName("currentUserValue") @set:JvmName("currentUserTo") var currentUser: User? = null
            private set
        // the names the callers use for this manager
        val account get() = this
        val user get() = this
        val session get() = this
        val accountStore get() = this
        /**
         * Delegates to isLoggedIn(); the JvmName keeps the getter's signature apart from that
         * function.
         */
        @get:JvmName("isLoggedInValue") val isLoggedIn get() = isLoggedIn()

        /**
         * Only setToken and init change this, so the login state comes from the token and not from
         * whether a user is held.
         */
        private var loginState = LoginState.LOGOUT

        /**
         * A user with id 42 gives "user_42"; with no user the id falls back to 0, giving "user_0".
         */
        fun getUserTag(): String {
            return "user_${getUserId()}";
        }

        private var updateFlag = false

        override fun onReceive(context: Context?, intent: Intent?) {
            // A null intent or an absent extra both give false.
            val isVipChange = intent?.getBooleanExtra("vip_changed", false)?:false
            print("onReceive in Sesesion isVipChange = $isVipChange")
            fetchUser(showTip = false, isVipChange = isVipChange)
        }

        fun setUpdateFlag(updateFlag1: Boolean) {
            updateFlag = updateFlag1
        }

        fun getToken(): String? {
            return token
        }

        fun getUserId(): Long {
            return currentUser?.id ?: 0
        }

        fun getSeeLiveNum(): Int {
            return currentUser?.seeLiveNum ?: 0
        }

        fun getCurrentUser(): User? {
            return currentUser
        }

        fun isUpdateFlag(): Boolean {
            return updateFlag
        }

        /**
         * A null user removes the saved entry; a non-null user is written after
         * useMmkvWithId(user.id) is called with its id.
         */
        fun setCurrentUser(user: User?) {
            currentUser = user
            if (user != null) {
                KvStore.useMmkvWithId(user.id)
                KvStore.put("session_user", user)
            } else {
                KvStore.remove("session_user", true)
            }
        }

        fun fetchUser(showTip: Boolean, isVipChange: Boolean) {
            // The request is asynchronous, and its result is applied later by UserFetchCallback.
            ApiClient.createApiCall<User>("/api/user",
                ApiClient.HttpMethod.GET,
                null,
                UserFetchCallback(showTip, isVipChange))
        }

        /**
         * The share token is passed on even when it is empty. Null or "" has length 0, so the
         * saved token is removed and the state becomes LOGOUT. A non-empty token is saved, sets
         * LOGIN, posts report_request without a callback and binds the device token.
         */
        fun setToken(token1: String?) {
            token = token1;
            ApiConfig.setShareToken(token1)
            if ((token?.length ?: 0) > 0) {
                KvStore.put("session_token", token!!)
                loginState = LoginState.LOGIN
                if (isLoggedIn()) {
                    ApiClient.createApiCall<EmptyModel>("/api/user/report_request", ApiClient.HttpMethod.POST, null, null)
                }
                DeviceReporter.bindDeviceToken()
            } else {
                KvStore.remove("session_token", true)
                loginState = LoginState.LOGOUT
            }
        }

        /**
         * setToken already sets LOGIN for a non-empty saved token. The cached user is used only if
         * its id is above 0, then a fresh copy is fetched. The receiver is registered whether or
         * not anyone is logged in.
         */
        init {
            setToken(KvStore.getString("session_token"))
            if (token != null) {
                loginState = LoginState.LOGIN
                if (KvStore.containsKey("session_user", true) ) {
                    val user = KvStore.getParcelable("session_user", User::class.java, true)
                    if (user != null && user.id > 0) {
                        setCurrentUser(user)
                    }
                }
                fetchUser(showTip = false, isVipChange = false)
            }
            FitApplication.instance.registerReceiver(manager, IntentFilter("need_user_update"))

            // The default here is 0, so a value that was never written skips the retry. Only a
            // saved -1, from a failed report, triggers it.
            if (isLoggedIn() && KvStore.getInt("channel_reported", true, 0) == -1) {
                reportChannel();
            }
        }

        fun isLoggedIn(): Boolean {
            return loginState == LoginState.LOGIN
        }

        /**
         * Returns true when already logged in. Otherwise it tracks the popup event, opens
         * PreLoginActivity and returns false, so callers go on only on true. The tab position is
         * passed only when it is above 0, so the default -1 and 0 are both dropped.
         */
        fun promptLogin(activity: Activity, clickTabPosition: Int = -1): Boolean {
            val login = isLoggedIn()
            if (!login) {

                try {
                    val properties = JSONObject()
                    for ((key, value) in mapOf("source_page" to "APP内用户主动发起登录注册页面")) {
                        properties.put(key, value)
                    }
                    SensorsDataAPI.sharedInstance().track("login_registration_page_popup", properties)
                } catch (e: JSONException) {
                    e.printStackTrace()
                }
                val intent = Intent(activity, PreLoginActivity::class.java)
                if (clickTabPosition > 0) {
                    intent.putExtra("clickTabPosition", clickTabPosition)
                }
                activity.startActivity(intent)
            }
            return login
        }

        fun reportChannel() {
            // The outcome is saved by ChannelReportCallback; init reads it to decide whether to
            // retry.
            ApiClient.createApiCall<EmptyModel>("/api/user/report_user_channel",
                ApiClient.HttpMethod.POST,
                mapOf("channel" to DeviceInfo.deviceToken),
            ChannelReportCallback())
        }

        fun traceUserChannel() {
            // Sends the default WebView user agent together with the device identifiers from
            // DeviceInfo.
            val agent = WebSettings.getDefaultUserAgent(FitApplication.instance)
            ApiClient.createApiCall<EmptyModel>("/api/user/trace_user_channel",
                ApiClient.HttpMethod.POST,
                mapOf("ua" to agent,"androidid" to DeviceInfo.sign, "imei" to DeviceInfo.deviceId, "oaid" to DeviceInfo.oaid),
                InstallReportCallback())
        }

        /**
         * Sets a missing or negative live count to zero
         */
        fun clampSeeLiveNum() {
            // No user leaves nothing to assign, since the safe call skips it. A count of -3
            // becomes 0, and 5 stays 5.
            val num = currentUser?.seeLiveNum ?: -1
            currentUser?.seeLiveNum = if (num >= 0) num else 0
        }

        class ChannelReportCallback:ApiClient.RequestCallback{
            override fun requestFinished(code: Int, data: Any?, msg: String?) {
                // Success saves 1 and any other code saves -1, which the next init takes as a cue
                // to report again.
                if (code == 0) {
                    KvStore.put("channel_reported",  1)
                } else {
                    KvStore.put("channel_reported", -1)
                }
            }
        }

        class InstallReportCallback:ApiClient.RequestCallback{
            override fun requestFinished(code: Int, data: Any?, msg: String?) {
                // Only success is saved, so a failed call leaves the earlier value in place.
                if (code == 0) {
                    KvStore.put("app_install_reported", true)
                }
            }
        }

        /**
         * 非HTTP直接调用登出
         */
        fun logout(jump: Boolean, isFromLogout: Boolean) {
            Log.w("fit", "logout  jump $jump")
            // With no token this does nothing, so a second logout call has no effect. The token is
            // cleared before the user.
            if ((token?.length ?: 0) > 0) {
                setToken(null)
                setCurrentUser(null)
                try {
                    val properties = JSONObject()
                    for ((key, value) in mapOf("source_page" to if (isFromLogout) "APP内用户退出账号后页面" else "APP用户在其他设备登录后页面")) {
                        properties.put(key, value)
                    }
                    SensorsDataAPI.sharedInstance().track("login_registration_page_popup", properties)
                } catch (e: JSONException) {
                    e.printStackTrace()
                }
                val context = FitApplication.instance
                val loginIntent = Intent("login")
                // setPackage limits the login broadcast to receivers in this app.
                loginIntent.setPackage(context.packageName)
                context.sendBroadcast(loginIntent)
                if (jump) {
                    // If no current activity is still referenced, nothing opens. A MainActivity
                    // first resets its dialog states.
                    DeviceReporter.currentActivity?.get()?.apply {
                        if (this is MainActivity) {
                            this.resetDialogStates()
                        }
                        startActivity(Intent(this, PreLoginActivity::class.java))
                    }
                }
            }
        }

        class UserFetchCallback(private val showTip: Boolean, private val isVipChange: Boolean) :
            ApiClient.RequestCallback {
            /**
             * Only code 0 is handled, and other codes leave the session as it was. Data that is
             * not a User casts to null and clears the saved user.
             */
            override fun requestFinished(code: Int, data: Any?, msg: String?) {
                if (code == 0) {
                    val user = data as? User
                    // With showTip true the isNew flag of the user already held is carried over to
                    // the fetched user.
                    if (manager.getCurrentUser() != null && user != null && showTip) {
                        user.isNew = manager.getCurrentUser()!!.isNew
                    }
                    setCurrentUser(user)
                    SensorsDataAPI.sharedInstance().login(manager.getUserId().toString())

                    val bundle = Bundle()
                    // Receivers of user_update learn whether the refresh came from a VIP change.
                    bundle.putBoolean("vip_changed", isVipChange)

                    val context = FitApplication.instance
                    val userUpdateIntent = Intent("user_update")
                    userUpdateIntent.setPackage(context.packageName)
                    userUpdateIntent.putExtras(bundle)
                    context.sendBroadcast(userUpdateIntent)
                }
            }
        }
    }

    companion object {
        fun login(phone: String,
                  code: String,
                  function: ((Boolean) -> Unit)?) {
            Log.w("fit", "Login name $phone")
            // An empty string is sent if there is no analytics instance or anonymous id.
            val uuid = SensorsDataAPI.sharedInstance()?.getAnonymousId() ?: ""
            ApiClient.createApiCall<User>("/api/auth",
                ApiClient.HttpMethod.POST,
                mapOf("phone" to phone, "vcode" to code, "original_id" to uuid),
                LoginCallback(phone, function))
        }

        fun sendSignedVcode(phone: String, function: ((Boolean) -> Unit)?) {
            ApiClient.createApiCall<EmptyModel>("/api/util/sign_vcode",
                ApiClient.HttpMethod.POST,
                mapOf(
                    "phone" to phone,
                    "signature" to DataCipher.encrypt(phone.toString() + DeviceInfo.screenWidth)
                ),
                SendVcodeCallback(function))
        }

        class LoginCallback(private val phone: String,
                            private val function: ((Boolean) -> Unit)?) : ApiClient.RequestCallback {
            override fun requestFinished(code: Int, data: Any?, msg: String?) {
                // Code 401 shows the credential error text, and other failures show the server
                // message or an empty toast. The callback is always invoked after this, with true
                // only for code 0.
                when (code) {
                    0 -> {
                        (data as? User).let {
                            manager.setCurrentUser(it)
                            // The broadcasts and channel reports happen only if setToken has
                            // already put the state at LOGIN.
                            if (manager.isLoggedIn()) {
                                val context = FitApplication.instance
                                val cloaseLoginPageIntent = Intent("cloase_login_page")
                                cloaseLoginPageIntent.setPackage(context.packageName)
                                context.sendBroadcast(cloaseLoginPageIntent)
                                val loginIntent = Intent("login")
                                loginIntent.setPackage(context.packageName)
                                context.sendBroadcast(loginIntent)
                                manager.reportChannel()
                                manager.traceUserChannel();
                            }
                            // showTip is true here, so the full fetch keeps the isNew value set
                            // from the login response.
                            manager.fetchUser(true,  false)
                            if (it?.isNew == true) {
                                // A phone value containing "wechat" is reported as a weixin
                                // registration, and any other as mobile.
                                if (phone.contains("wechat")) {
                                    AnalyticsReporter.getInstance(FitApplication.instance)?.reportRegister("weixin", true);
                                } else {
                                    AnalyticsReporter.getInstance(FitApplication.instance)?.reportRegister("mobile", true);
                                }
                            }
                            SensorsDataAPI.sharedInstance().login(manager.getUserId().toString())
                        }
                    }
                    401 ->{
                        ToastHelper.show(R.string.credential_error, true)
                    }
                    else -> {
                        ToastHelper.show(msg ?: "", true)
                    }
                }
                function?.invoke(code == 0)
            }
        }

        class SendVcodeCallback(
            private val function: ((Boolean) -> Unit)?
        ) : ApiClient.RequestCallback {
            override fun requestFinished(code: Int, data: Any?, msg: String?) {
                when (code) {
                    0 -> {
                        ToastHelper.show(R.string.send_vcode_successfully, false)
                    }
                    else -> {
                        ToastHelper.show(msg ?: "", false)
                    }
                }
                // Invoked after the toast for any code, with true only when code is 0.
                function?.invoke(code == 0)
            }
        }
    }
}
