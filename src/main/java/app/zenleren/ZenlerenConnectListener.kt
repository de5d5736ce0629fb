/*
 * Turns Lelink connection callbacks into Messages for the helper's UI handler. A connect builds a
 * text from the device name and sends code 10 with the device info attached. A disconnect sends
 * code 11 or 12, depending on errorCode, with no attached object. Each callback reads
 * helper.uiHandler when it fires, so nothing is posted while it is null. The handler then delivers
 * the message on the main looper.
 */
package app.zenleren

import android.text.TextUtils
import android.util.Log

import app.zenleren.ZenlerenUiListener.Codes
import app.log.AppTextUtil

import com.hpplay.sdk.source.api.IConnectListener
import com.hpplay.sdk.source.browse.api.LelinkServiceInfo

class ZenlerenConnectListener(val helper: ZenlerenHelper) : IConnectListener {

    /**
     * 连接成功
     */
    override fun onConnect(info: LelinkServiceInfo, what: Int) {
        Log.d(ZenlerenHelper.tag, "onConnect:" + info.name)

        // 连接成功的消息回调
        if (helper.uiHandler != null) {

            var type = ""
            // The label depends on what being 1, 3 or 5; any other value falls to the last branch.
            if (what == 1) {
                type = ""
            } else if (what == 3) {
                type = ""
            } else if (what == 5) {
                type = ""
            } else {
                type = ""
            }


            var result = ""
            // TextUtils.isEmpty also covers a null name; in that case the text goes through
            // AppTextUtil.concatThree instead of starting with the name.
            if (TextUtils.isEmpty(info.name)) {
                result = AppTextUtil.concatThree(result, type, "")
            } else {
                result = info.name + "" + type + ""
            }

            val message = helper.createMessage(Codes.code10(), result, info)
            helper.uiHandler?.sendMessage(message)
        }
    }

    /**
     * 设备断开连接
     */
    override fun onDisconnect(info: LelinkServiceInfo, errorCode: Int, extra: Int) {
        Log.d(ZenlerenHelper.tag, "onDisconnect:" + info.name + " disConnectType:" + errorCode + " extra:" + extra)

        // 连接断开的消息回调
        if (errorCode == 212000) {

            if (helper.uiHandler != null) {

                var result = ""
                if (TextUtils.isEmpty(info.name)) {
                    result += ""
                } else {
                    result += info.name + ""
                }

                if (helper.uiHandler != null) {
                    val message = helper.createMessage(Codes.code11(), result, null)
                    helper.uiHandler!!.sendMessage(message)
                }
            }
        } else if (errorCode == 212010) {
            // result stays null when extra matches none of 212011 to 212015, so a code 12 message
            // can carry null text.
            var result: String? = null
            if (extra == 212011) {
                result = info.name + ""
            } else if (extra == 212012) {
                result = info.name + ""
            } else if (extra == 212013) {
                result = info.name + ""
            } else if (extra == 212014) {
                result = info.name + ""
            } else if (extra == 212015) {
                result = info.name + ""
            }

            if (helper.uiHandler != null) {

                if (helper.uiHandler != null) {
                    val message = helper.createMessage(Codes.code12(), result, null)
                    helper.uiHandler!!.sendMessage(message)
                }
            }

        }
    }
}
