/*
 * Wraps the Lelink casting SDK. The constructor builds a setting from the app id and secret,
 * configures the SDK's service manager and creates a LelinkPlayer. The other methods pass
 * listeners, connections and playback on to those two objects. Both are assigned in init, so the
 * later !! accesses succeed unless a caller sets the public vars to null. None of the methods
 * checks for a connection before play.
 */
package app.zenleren

import android.content.Context
import android.util.Log

import com.hpplay.sdk.source.api.IConnectListener
import com.hpplay.sdk.source.api.ILelinkPlayerListener
import com.hpplay.sdk.source.api.IRelevantInfoListener
import com.hpplay.sdk.source.api.LelinkPlayer
import com.hpplay.sdk.source.api.LelinkPlayerInfo
import com.hpplay.sdk.source.browse.api.IBrowseListener
import com.hpplay.sdk.source.browse.api.ILelinkServiceManager
import com.hpplay.sdk.source.browse.api.LelinkServiceInfo
import com.hpplay.sdk.source.browse.api.LelinkServiceManager
import com.hpplay.sdk.source.browse.api.LelinkSetting

class ZenlerenCaster(context: Context, appid: String, appSecret: String) {

    var player: LelinkPlayer? = null
    var serviceManager: ILelinkServiceManager? = null

    init {
        // 创建乐联设置参数
        val setting = LelinkSetting
            .ZenlerenSettingBuilder(appid, appSecret)
            .build()

        // The manager comes from the SDK for this context, and debug mode is switched on
        // unconditionally.
        serviceManager = LelinkServiceManager.getInstance(context)
        serviceManager?.setDebug(true)
        // 设置乐联设置参数
        serviceManager?.setZenlerenSetting(setting)
        serviceManager?.setOption(65541, false)

        // 创建乐联播放器，用来推屏
        player = LelinkPlayer(context)
    }

    /**
     * 设置乐联设备浏览监听器
     */
    fun setBrowseListener(listener: IBrowseListener) {
        serviceManager!!.setOnBrowseListener(listener)
    }

    /**
     * 设置乐联设备连接监听器
     */
    fun setConnectListener(listener: IConnectListener) {
        player!!.setConnectListener(listener)
    }

    /**
     * 设置乐联播放器监听器
     */
    fun setPlayerListener(listener: ILelinkPlayerListener) {
        player!!.setPlayerListener(listener)
        // Each call also attaches a new ZenlerenRelevantInfoListener, which only logs the SDK's
        // results.
        player!!.setRelevantInfoListener(ZenlerenRelevantInfoListener())
    }

    /**
     * 连接乐联设备
     */
    fun connect(info: LelinkServiceInfo) {
        player!!.connect(info)
    }

    /**
     * 播放url地址
     */
    fun play(url: String, type: Int, option: String?, startPosition: Int?) {
        // A fresh LelinkPlayerInfo is built on each call; a null startPosition leaves the start
        // position unset.
        val info = LelinkPlayerInfo()
        info.type = type
        info.url = url
        info.setOption(65542, option)
        if (startPosition != null)
            info.setStartPosition(startPosition)
        // The data source is set before start, so start uses this call's info.
        player!!.setDataSource(info)
        player!!.start()
    }

    /**
     * Reads the companion's private tag, which a nested class is allowed to access.
     */
    class ZenlerenRelevantInfoListener : IRelevantInfoListener() {
        override fun onSendRelevantInfoResult(option: Int, result: String) {
            Log.d(tag, "option : $option result: $result")
        }
    }

    companion object {

        /**
         * The getter runs on each read but always returns the same log tag.
         */
        private val tag: String
            get() = "AllCast"

        val code: Int
            get() {
                return 102
            }

    }
}
