/*
 * Process-wide setup and shared handles. init must run before wxApi is read, because reading a
 * lateinit property before it is set throws. It starts the utility singletons, creates the WeChat
 * API handle and configures Umeng with logging on. The main activity is held only through a
 * WeakReference, so getMainActivity returns null if it was never set or has been collected.
 */
package com.beldanex.league.manager

import android.app.Activity
import android.app.Application
import android.content.Context

import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.umeng.commonsdk.UMConfigure
import com.beldanex.league.base.FitApplication
import com.beldanex.league.utils.SPUtils
import com.beldanex.league.utils.SysUtils
import com.beldanex.league.utils.ViewUtils

import java.lang.ref.WeakReference

object FitManager {
	lateinit var wxApi: IWXAPI
	
	fun applicationContext(): Application {
		return FitApplication.getContext()
	}
	
	fun init(context: Context) {
		SysUtils.init(context)
		ViewUtils.init()
		SPUtils.init(context)
		wxApi= WXAPIFactory.createWXAPI(context, "YOUR_WECHAT_APP_ID",false)
		UMConfigure.init(context, UMConfigure.DEVICE_TYPE_PHONE,"")
		UMConfigure.setLogEnabled(true)
	}

	private var mainActivity: WeakReference<Activity>? = null

	fun setMainActivity(activity: Activity) {
		mainActivity = WeakReference(activity)
	}

	fun getMainActivity(): Activity? {
		return mainActivity?.get()
	}
}
