/*
 * Checks the splash ad cycle. A start with no ad cached makes the main screen fetch one and store
 * it under ad_source_path. The next start shows that ad in AdActivity with a skip countdown, after
 * which the ad closes itself.
 */
package com.beldanex.league.start

import android.view.View
import android.widget.TextView
import app.device.DeviceReporter
import app.util.KvStore
import com.beldanex.league.AppRun
import com.beldanex.league.R
import com.beldanex.league.ad.AdActivity
import com.beldanex.league.ad.AdResultBean
import com.beldanex.league.main.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class SplashAdTest {
    companion object {
        // up before the application starts: its device report gives the ad token the ad request needs
        @BeforeClass @JvmStatic fun backend() { AppRun.server() }
    }

    private fun cachedAd() = KvStore.getParcelable("ad_source_path", AdResultBean::class.java, true)

    @Test
    fun withNoAdOneIsFetchedAndNextTimeItShowsWithItsSkipCountdown() {
        DeviceReporter.currentActivity = null
        StartKit.newUser()
        // The main screen is opened only once the token is stored.
        assertTrue(AppRun.waitUntil { KvStore.getString("ad_token") != null })
        // none cached: the main screen asks for one and keeps the downloaded creative
        AppRun.launch(MainActivity::class.java)
        assertTrue(AppRun.waitUntil { cachedAd()?.downloadUrl != null })
        val app = shadowOf(RuntimeEnvironment.getApplication())
        // nextStartedActivity removes what it returns, so this empties the queue and only the
        // second launch's starts are looked at below.
        while (app.nextStartedActivity != null) Unit
        // the next start shows it, once
        AppRun.launch(MainActivity::class.java)
        // single fails unless exactly one started intent targets AdActivity.
        val intent = generateSequence { app.nextStartedActivity }.single { it.component!!.className == AdActivity::class.java.name }
        // The cache reads null right after AdActivity is asked for, so the ad was taken out of the
        // store when it was shown.
        assertNull(cachedAd())
        val ad = Robolectric.buildActivity(AdActivity::class.java, intent).setup().get()
        assertTrue(ad.findViewById<View>(R.id.image_view_ad).layoutParams.height > 0)
        val skip = ad.findViewById<TextView>(R.id.text_view_jump)
        // The label starts at 3 s and reads 2 s after 2.1 s. By 4.1 s the ad activity is
        // finishing.
        assertEquals("跳过3s", skip.text.toString())
        ShadowLooper.idleMainLooper(2100, TimeUnit.MILLISECONDS)
        assertEquals("跳过2s", skip.text.toString())
        ShadowLooper.idleMainLooper(2000, TimeUnit.MILLISECONDS)
        assertTrue(ad.isFinishing)
    }
}
