package com.beldanex.league.home

import android.Manifest
import android.app.Activity
import android.app.Application
import android.content.ContentUris
import android.provider.MediaStore
import java.io.ByteArrayOutputStream
import android.view.View
import androidx.fragment.app.FragmentActivity
import app.net.ApiClient
import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject
import com.beldanex.league.AppRun
import com.beldanex.league.AppRun.noAnimation
import com.beldanex.league.R
import com.beldanex.league.main.KickActivity
import com.beldanex.league.main.PublicWelfareActivity
import com.beldanex.league.main.frament.PublicPerformanceFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast

/** The public-welfare series list (PublicPerformanceFragment), a series' course list and KickActivity's image and QR save. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h2400dp")
class WelfareTest {
    @Before
    fun device() { AppRun.chinaTime() }

    /** The series list in a screen of its own (its host tab is not in the program); its rows open the series pages. */
    private fun seriesList(): FragmentActivity {
        val host = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val list = PublicPerformanceFragment()
        host.supportFragmentManager.beginTransaction().add(android.R.id.content, list).commitNow()
        list.getRefreshLayout()!!.noAnimation()
        assertTrue(AppRun.waitUntil { rows(host).size == 2 })
        return host
    }

    /** The welfare series rows (the list's title row uses the same view, with nothing in it). */
    private fun rows(host: FragmentActivity) = HomeRun.all(host.window.decorView).filter { it.id == R.id.brand_image }.toList().drop(1)

    /** The pull-to-refresh header animates on the clock, which stands still while Robolectric runs the looper. */

    /** Taps series row [row] and starts the screen it asks for. */
    private fun open(host: FragmentActivity, row: Int): Activity {
        rows(host)[row].performClick()
        val intent = shadowOf(host).nextStartedActivity
        @Suppress("UNCHECKED_CAST")
        val controller = Robolectric.buildActivity(Class.forName(intent.component!!.className) as Class<Activity>, intent).create()
        (controller.get() as? PublicWelfareActivity)?.getRefreshLayout()?.noAnimation()
        return controller.start().postCreate(null).resume().visible().get()
    }

    @Test
    fun seriesListOpensTheSeriesCourseList() {
        AppRun.login("13812000061")
        val series = open(seriesList(), 0) as PublicWelfareActivity
        assertEquals("公益瑜伽", series.getTitleStr())
        // the schedule shows the week the server answers for the series (the first seven days)
        val days = (AppRun.call(ApiClient.HttpMethod.GET, "/api/course/course_list", mapOf("course_type_id" to 3)).second as JSONObject).toSortedMap()
        val week = days.values.take(7).flatMap { day -> (day as JSONArray).map { (it as JSONObject).getString("name") } }
        assertTrue(AppRun.waitUntil { HomeRun.shows(series, "课程安排｜Course Schedule", *week.toTypedArray()) })
    }

    @Test
    fun kickShowsTheImageAndSavesTheQrCode() {
        AppRun.login("13812000062")
        val kick = open(seriesList(), 1) as KickActivity
        assertEquals("公益助农", kick.getTitleStr())
        // the series image (750x1200) spans the width and keeps its ratio
        val image = kick.findViewById<View>(R.id.image_view_kick).layoutParams
        assertEquals((image.width * 1.6f).toInt(), image.height)
        val qr = kick.findViewById<View>(R.id.image_view_kick_qrcode)
        qr.performClick() // no storage permission yet: it is asked for
        assertTrue(shadowOf(kick).lastRequestedPermission.requestedPermissions.contains(Manifest.permission.WRITE_EXTERNAL_STORAGE))
        shadowOf(RuntimeEnvironment.getApplication() as Application).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
        // the device's photo gallery (MediaStore) takes the image as its first new entry
        val gallery = ByteArrayOutputStream()
        shadowOf(kick.contentResolver).apply { setNextDatabaseIdForInserts(1); registerOutputStream(ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, 1), gallery) }
        qr.performClick()
        assertEquals(kick.getString(R.string.save_photo_success), ShadowToast.getTextOfLatestToast())
        assertTrue(gallery.size() > 0)
    }
}
