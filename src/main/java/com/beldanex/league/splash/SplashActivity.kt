/*
 * Shows the splash layout, then two seconds later decides where to go and always closes itself.
 * When no live activity is found, or the account is logged in, it opens the main screen. A link
 * with the app's own scheme is handed to the course navigator. Any other link has its query
 * parameters copied into extras for MainActivity at index 0. A plain launch forwards its existing
 * extras instead.
 */
package com.beldanex.league.splash

import app.common2.AppConfig
import app.device.DeviceReporter
import app.util.CourseNavigator
import app.util.ToastHelper
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.util.Log
import com.beldanex.league.R
import com.beldanex.league.base.BaseActivity
import com.beldanex.league.main.MainActivity
import com.beldanex.league.session.SessionManager

class SplashActivity : BaseActivity() {

    override fun sensorTitle() = "闪屏页"

    /**
     * This and isImageDeep split on the same P threshold, so exactly one of them is true on any
     * device.
     */
    override fun dismissStatusBar(): Boolean
            = Build.VERSION.SDK_INT >= Build.VERSION_CODES.P

    override fun isImageDeep() = Build.VERSION.SDK_INT < Build.VERSION_CODES.P

    override fun showTitleBar() = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_splash)
        val runnable = Runnable {
            // A missing reference and a cleared one both give null here, and both lead to routing.
            val activity = DeviceReporter.currentActivity?.get()

            // Route to the main screen when no activity is alive yet, or when logged in
            if(activity == null || SessionManager.manager.account.isLoggedIn()){
                val text = intent.dataString

                if(text != null && text.isNotEmpty()) {

                    val scheme = intent.scheme
                    if(scheme != null && scheme == resources.getString(R.string.app_scheme)){
                        CourseNavigator.navigator.openFromScheme(this)
                    } else {

                        val uri = Uri.parse(text)
                        val queryParamKeys = uri.queryParameterNames
                        val extras = Bundle()
                        for (key in queryParamKeys) {
                            val value = uri.getQueryParameter(key)
                            // The "jump" parameter is renamed to "action", so "?jump=home&id=5"
                            // gives extras action=home and id=5.
                            if (key == "jump")
                                extras.putString("action", value)
                            else
                                extras.putString(key, value)
                            Log.w("fit", "JUmpfrom web $key $value")
                        }
                        // the main screen opens an http action in the in-app web page: from a link, only the app's own pages
                        extras.getString("action")?.let { if (it.startsWith("http") && !AppConfig.isOwnHost(Uri.parse(it).host)) extras.remove("action") }
                        val mainIntent = Intent(this, MainActivity::class.java)
                        mainIntent.putExtra("index", 0)
                        mainIntent.putExtras(extras)
                        startActivity(mainIntent)
                    }
                }else{
                    val extras = intent.extras
                    val mainIntent = Intent(this, MainActivity::class.java)
                    mainIntent.putExtra("index", 0)
                    if (extras != null) {
                        mainIntent.putExtras(extras)
                    }
                    startActivity(mainIntent)
                }
            }

            // Runs on every path, so the splash closes even when nothing is started.
            finish()
        }

       // Deferring the routing to the shared handler keeps the splash layout visible for two
       // seconds first.
       ToastHelper.handler.postDelayed(runnable, 2000)
    }

}
