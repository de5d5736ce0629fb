package com.beldanex.league.base

import android.provider.Settings
import app.net.ApiClient
import org.robolectric.TestLifecycleApplication
import java.lang.reflect.Method

/**
 * Robolectric uses this in place of FitApplication in tests (its Test<Name> rule): the same application, on a
 * device that has the identity a real one has (an ANDROID_ID), before FitApplication.onCreate reads it.
 */
class TestFitApplication : FitApplication(), TestLifecycleApplication {
    override fun onCreate() {
        Settings.System.putString(contentResolver, Settings.System.ANDROID_ID, "0123456789abcdef")
        super.onCreate()
    }

    override fun beforeTest(method: Method) {}

    override fun prepareTest(test: Any) {}

    /**
     * The app's calls still running answer in their own test, whose main looper is cleared after it: a reply posted
     * later would run in the next test's setup.
     */
    override fun afterTest(method: Method) {
        val end = System.currentTimeMillis() + 3000
        while (ApiClient.client.dispatcher().runningCallsCount() > 0 && System.currentTimeMillis() < end) Thread.sleep(10)
    }
}
