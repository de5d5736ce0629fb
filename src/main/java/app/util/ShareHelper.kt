/*
 * Turns course share cards into WeChat web page messages. buildShareModel fills a card. The
 * card-based share adds the course's time and name to the card's url. The last share checks that
 * WeChat is installed, builds the message with title, description, thumbnail and url, and sends
 * it.
 */
package app.util

import android.app.Activity
import android.graphics.Bitmap
import app.device.DeviceReporter
import com.beldanex.league.R
import com.beldanex.league.manager.ShareCardModel
import com.beldanex.league.model.BaseCourse
import com.beldanex.league.model.LeagueCourse
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject
import java.net.URLEncoder
import java.util.Date

/**
 * Shares web pages to WeChat: type 0 to a chat, any other type to Moments.
 */
object ShareHelper {

    // A null title is the course name.
    fun buildShareModel(activity: Activity, url: String, course: LeagueCourse?, title: String?, body: String?): ShareCardModel {
        return ShareCardModel(0).apply {
            shareUrl = url
            // If course is also null, the title stays null.
            shareTitle = title ?: course?.name
            shareBody = body
        }
    }

    /**
     * Shares the card; the course's start time and name are appended to its url, as the live room
     * does ("&ctime=yyyy-MM-dd HH:mm&name=...").
     */
    fun share(activity: Activity, type: Int, thumb: Bitmap?, card: ShareCardModel, course: Any) {
        // Only LeagueCourse and BaseCourse supply a time and a name; any other object leaves both
        // null and the url unchanged.
        val date: Date?
        val name: String?
        when (course) {
            is LeagueCourse -> {
                date = course.startTime
                name = course.name
            }
            is BaseCourse -> {
                date = course.startTime
                name = course.name
            }
            else -> {
                date = null
                name = null
            }
        }
        // Both values are needed: a course with a name but no start time is shared with the bare
        // card url.
        val url = if (date != null && name != null) {
            // Each value is URL-encoded as UTF-8, so the space in the time becomes '+' and the
            // colon becomes '%3A'.
            String.format("%s&ctime=%s&name=%s", card.shareUrl,
                URLEncoder.encode(DateFormatter.format(date, "yyyy-MM-dd HH:mm"), "UTF-8"), URLEncoder.encode(name, "UTF-8"))
        } else {
            card.shareUrl
        }
        share(activity, type, thumb, card.shareTitle, card.shareBody, url)
    }

    fun share(activity: Activity, type: Int, thumb: Bitmap?, title: String?, desc: String?, url: String?) {
        // Without WeChat the user gets a toast and no request is sent.
        if (!DeviceReporter.wxApi.isWXAppInstalled) {
            ToastHelper.showToastRes(R.string.text_wechat_uninstalled, false)
            return
        }
        val msg = WXMediaMessage()
        msg.title = title
        msg.description = desc
        msg.setThumbImage(thumb)
        msg.mediaObject = WXWebpageObject().apply {
            webpageUrl = url
        }
        val req = SendMessageToWX.Req()
        req.transaction = "webpage"
        req.message = msg
        req.scene = if (type == 0) SendMessageToWX.Req.WXSceneSession else SendMessageToWX.Req.WXSceneTimeline
        DeviceReporter.wxApi.sendReq(req)
    }
}
