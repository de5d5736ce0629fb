/*
 * Robolectric tests open a WebActivity on a share page and call its JS bridge's
 * shareWithSelectDialog with a title, a description, the page URL and an image. They then look up
 * the ShareBottomDialog committed under the tag "share_bottom" and click its entries. Without
 * WeChat, the friend entry only raises a toast. After StartKit.installWeChat, the timeline entry
 * starts an activity in the WeChat package, whose extras must carry the page's data.
 */
package com.beldanex.league.share

import android.content.Intent
import android.view.View
import android.widget.TextView
import com.beldanex.league.AppRun
import com.beldanex.league.R
import com.beldanex.league.start.StartKit
import com.beldanex.league.course.share.ShareBottomDialog
import com.beldanex.league.web.WebActivity
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** The share sheet (ShareBottomDialog) as a web page opens it through the page's JS bridge, with the page's data. */
@RunWith(RobolectricTestRunner::class)
class ShareSheetTest {
    private val url = "http://web.example/tictacc_share/"

    private fun sheet(): Pair<WebActivity, View> {
        AppRun.login("13812000091")
        val web = AppRun.launch(WebActivity::class.java, Intent().putExtra("url", url))
        web.JsBridge().shareWithSelectDialog("一起来上课", "直播健身课", url, "http://cdn.example/img/share.png")
        // Settling gives the bridge call time to commit the dialog fragment; if the fragment is
        // missing, the non-null cast below throws.
        AppRun.settle(200)
        val dialog = web.supportFragmentManager.findFragmentByTag("share_bottom") as ShareBottomDialog
        return web to dialog.requireView()
    }

    @Test
    fun withoutWeChatTheSheetSaysSo() {
        val (_, root) = sheet()
        assertEquals(listOf("微信", "朋友圈", "微博", "分享图片"), listOf(R.id.txt_friend, R.id.txt_circle, R.id.txt_weibo, R.id.txt_picture).map { root.findViewById<TextView>(it).text.toString() })
        root.findViewById<View>(R.id.txt_friend).performClick()
        assertTrue(AppRun.waitUntil { ShadowToast.getTextOfLatestToast() == "未安装微信" })
    }

    @Test
    fun shareToWeChatIsBuiltFromThePageData() {
        StartKit.installWeChat()
        val (web, root) = sheet()
        root.findViewById<View>(R.id.txt_circle).performClick()
        assertTrue(AppRun.waitUntil { shadowOf(web.application).peekNextStartedActivity() != null })
        val sent = shadowOf(web.application).nextStartedActivity
        assertEquals("com.tencent.mm", sent.component!!.packageName)
        // Rebuilding the request from the started intent's extras checks what the WeChat app would
        // receive.
        val req = SendMessageToWX.Req(sent.extras!!)
        // The circle entry, not the friend entry, must select the timeline scene.
        assertEquals(SendMessageToWX.Req.WXSceneTimeline, req.scene)
        assertEquals("一起来上课", req.message.title)
        assertEquals("直播健身课", req.message.description)
        assertEquals(url, (req.message.mediaObject as WXWebpageObject).webpageUrl)
    }
}
