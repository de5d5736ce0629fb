package com.beldanex.league.start

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.content.pm.PackageInfo
import android.content.pm.Signature
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import com.beldanex.league.AppRun
import com.beldanex.league.overlay.OverlayView
import com.tencent.mm.opensdk.modelbase.BaseResp
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** What the start tests share: their own users (phone numbers 1381100xxxx), the overlay dialogs on screen and WeChat's answers. */
object StartKit {
    private var last = 0

    /** A number no test has used yet: the server does not know it, so it logs in as a new user. */
    fun phone() = "1381100%04d".format(++last)

    /** Logs a new user in through the app's SMS login and returns the number. */
    fun newUser() = phone().also { AppRun.login(it) }

    private fun overlayOf(dialog: Dialog) = dialog.findViewById<ViewGroup>(android.R.id.content)?.getChildAt(0) as? OverlayView

    /** The names (popName) of the overlay dialogs showing, oldest first. */
    fun overlays(): List<String> = ShadowDialog.getShownDialogs().filter { it.isShowing }.mapNotNull { overlayOf(it)?.tag as? String }

    /** Clicks the view [id] in the overlay [name] that is showing. */
    fun click(name: String, id: Int) {
        val overlay = ShadowDialog.getShownDialogs().filter { it.isShowing }.mapNotNull { overlayOf(it) }.last { it.tag == name }
        overlay.findViewById<View>(id).performClick()
    }

    /** WeChat as an installed app, which the WeChat SDK checks for. */
    fun installWeChat() {
        val weChat = PackageInfo().apply { packageName = "com.tencent.mm"; signatures = arrayOf(Signature("00")) }
        shadowOf(RuntimeEnvironment.getApplication().packageManager).installPackage(weChat)
    }

    /** The intent WeChat opens WXEntryActivity with: the response and the SDK's checksum of the message. */
    fun fromWeChat(resp: BaseResp): Intent {
        val extras = Bundle()
        resp.toBundle(extras)
        val content = "weixin://sendresp?appid=YOUR_WECHAT_APP_ID"
        val sdk = 0x27000D00
        return Intent().putExtras(extras).putExtra("wx_token_key", "com.tencent.mm.openapi.token")
            .putExtra("_mmessage_content", content).putExtra("_mmessage_sdkVersion", sdk).putExtra("_mmessage_appPackage", "com.tencent.mm")
            .putExtra("_mmessage_checksum", com.tencent.mm.opensdk.channel.a.b.a(content, sdk, "com.tencent.mm"))
            .putExtra("_wxapi_command_type", resp.type)
    }

    /** The class names of the activities [from] (and the rest of the app) asked for since the last call, oldest first. */
    fun started(from: Activity): List<String> =
        generateSequence { shadowOf(from).nextStartedActivity }.map { it.component!!.className.substringAfterLast('.') }.toList()
}
