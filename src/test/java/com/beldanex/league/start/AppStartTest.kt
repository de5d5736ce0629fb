package com.beldanex.league.start

import app.device.TagRepository
import app.net.ApiClient
import app.util.DeviceInfo
import app.util.KvStore
import com.beldanex.league.AppRun
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.AfterClass
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.util.TimeZone

@RunWith(RobolectricTestRunner::class)
class AppStartTest {
    companion object {
        // the backend is up before the application starts, as it is for a device
        @BeforeClass @JvmStatic fun backend() { AppRun.server() }

        // a device west of Greenwich, so its zone's hours differ from any other number the app holds
        private val zone = TimeZone.getDefault()
        @BeforeClass @JvmStatic fun deviceZone() = TimeZone.setDefault(TimeZone.getTimeZone("America/New_York"))
        @AfterClass @JvmStatic fun restoreZone() = TimeZone.setDefault(zone)
    }

    @Test
    fun appStartReportsTheDeviceAndLoadsTheReviewTags() {
        // FitApplication.onCreate ran for this test through its stand-ins: the device report answers with the ad token
        assertTrue(AppRun.waitUntil { KvStore.getString("ad_token") != null && TagRepository.tags != null })
        assertEquals("0123456789abcdef", DeviceInfo.sign)
        assertEquals(listOf("专业", "耐心", "有激情", "动作标准"), TagRepository.tags!!.map { it.name })
    }

    @Test
    fun requestsNameTheDevicesTimeZoneAndItsHours() {
        val request = ApiClient.newRequest().url("http://web.example/api/user").build()
        assertEquals(listOf("America/New_York", "-5"), listOf(request.header("tz"), request.header("timeZone")))
    }
}
