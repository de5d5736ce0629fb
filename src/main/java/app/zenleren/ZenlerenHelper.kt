/*
 * Process-wide entry point for casting: a lazily created singleton that builds the browse, connect
 * and player listeners, a main-looper UiHandler and a ZenlerenCaster, then registers the listeners
 * with the caster. The connect listener reports back through createMessage and uiHandler. The
 * handler unwraps each Message and forwards its what code and MessageDeatail to the single
 * listener set with setUiListener; a later call replaces that listener.
 */
package app.zenleren

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.os.Message

import com.hpplay.sdk.source.browse.api.IBrowseListener
import com.hpplay.sdk.source.browse.api.LelinkServiceInfo
import com.beldanex.league.zenleren.bean.MessageDeatail

class ZenlerenHelper private constructor(private val context: Context) {


    private val browseListener: IBrowseListener
    private val connectListener: ZenlerenConnectListener
    private val playerListener: ZenlerenPlayerListener
    val caster: ZenlerenCaster

    var serviceInfos: List<LelinkServiceInfo>? = null
    var uiHandler: UiHandler? = null

    /**
     * The listeners receive this while init is still running, before caster has been assigned.
     */
    init {
        browseListener = BrowseListener(this)
        connectListener = ZenlerenConnectListener(this)
        playerListener = ZenlerenPlayerListener(this)
        // Bound to the main looper, so handleMessage, and with it the UI listener, runs on the
        // main thread whatever thread sends the message.
        uiHandler = UiHandler(Looper.getMainLooper())
        caster = ZenlerenCaster(context, "YOUR_ZENLEREN_APP_ID", "")

        // 设置乐联设备浏览监听器
        caster.setBrowseListener(browseListener)
        // 设置乐联设备连接监听器
        caster.setConnectListener(connectListener)
        // 设置乐联播放器监听器
        caster.setPlayerListener(playerListener)
    }

    fun setUiListener(listener: ZenlerenUiListener) {
        uiHandler!!.setListener(listener)
    }

    /**
     * 停止设备浏览
     */
    fun stopBrowse() {
        caster.serviceManager!!.stopBrowse()
    }

    fun play(url: String, type: Int, option: String?, startPosition: Int?) {
        caster.play(url, type, option, startPosition)
    }


    /**
     * Message.obtain takes a Message from the pool. what carries the code, and obj always holds a
     * MessageDeatail, which UiHandler casts back.
     */
    fun createMessage(what: Int, s: String?, o: Any? = null): Message {
        // 封装一个消息类，有文字描述(text)和 附上的对象(obj)
        val detail = MessageDeatail()
        detail.text = s
        detail.obj = o
        val message = Message.obtain()
        message.what = what
        message.obj = detail
        return message
    }


    class UiHandler(looper: Looper) : Handler(looper) {
        @JvmField
        var listener: ZenlerenUiListener? = null
        fun setListener(pUIUpdateListener: ZenlerenUiListener) {
            this.listener = pUIUpdateListener
        }

        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            // The cast throws if a message whose obj is not a MessageDeatail reaches this handler.
            val detail = msg.obj as MessageDeatail

            // With no listener set, the message is consumed without effect.
            listener?.onUpdate(msg.what, detail)

        }
    }

    companion object {
        private var instance: ZenlerenHelper? = null
        /**
         * Not synchronized. The first caller's context is kept for the life of the process, and
         * later calls return the same instance and ignore their context.
         */
        fun getInstance(context: Context): ZenlerenHelper {
            if (instance == null) {
                instance = ZenlerenHelper(context)
            }
            return instance as ZenlerenHelper
        }


        val tag: String
            get() = "ZenlerenHelper"

    }
}
