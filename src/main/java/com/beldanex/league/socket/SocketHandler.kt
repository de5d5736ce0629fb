/*
 * Routes each JSON frame from the server to the one registered ReceiveMessage listener by its
 * action code, and matches replies to callbacks that sendMessage left waiting. sendMessage records
 * a Delegate before the data goes out; handleResponse dispatches the frame, then resolves at most
 * one Delegate from the frame's msg_uuid values. A login reply (code 0, action 0) instead marks
 * SocketManager connected and broadcasts within the app. delegateArray is guarded by locking on
 * itself, and callbacks always run outside that lock.
 */
package com.beldanex.league.socket

import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject

import android.content.Intent
import android.util.Log

import com.beldanex.league.base.FitApplication
import com.beldanex.league.live.model.LiveingShowProductData
import com.beldanex.league.model.RankResultBean
import com.beldanex.league.socket.model.BanPersonalModel
import com.beldanex.league.socket.model.BasePersonalMessage
import com.beldanex.league.socket.model.BaseSocketMessage
import com.beldanex.league.socket.model.SendPersonalModel
import com.beldanex.league.socket.model.SocketBanMessage
import com.beldanex.league.socket.model.SocketLiveStatus
import com.beldanex.league.socket.model.SocketMessage

import java.util.Date

object SocketHandler {

    /**
     * One listener at a time; while it is null, frames are still parsed and callbacks still
     * resolved, but nothing is delivered.
     */
    private var mReceive: ReceiveMessage? = null

    interface ReceiveMessage {
        fun connect(num: Int, messageList: ArrayList<SocketMessage>)
        fun otherEnterRoom(messageList: ArrayList<SocketMessage>)
        fun otherLiveRoom(messageList: ArrayList<SocketMessage>)
        fun receiveMessage(messageList: ArrayList<SocketMessage>)
        fun liveStatus(list: ArrayList<SocketLiveStatus>)
        fun banMessage(list: ArrayList<SocketBanMessage>)
        fun rankMessage(list: ArrayList<RankResultBean>, rank: Int, total: Int, thisTime: Int?)
        fun showLiveProduct(liveingShowProductData: LiveingShowProductData)
        fun reEnterRoom()
        // the small-class room's messages; the live room has none
        fun personalConnect() {}
        /**
         * Default bodies let a live-room listener ignore these; personalHandle gets one call per
         * element for actions 2060, 2062, 2064 and 2066.
         */
        fun personalHandle(action: Int, message: BasePersonalMessage) {}
    }

    class Delegate {
        var uuid: String? = null
        var delegate: ((Boolean, Int) -> Unit)? = null
        var action: Int = 0
        var date: Date? = null
    }

    private var delegateArray = mutableListOf<Delegate>()

    /**
     * The list is emptied, then each pending callback is told of failure.
     */
    fun clearDelegates() {
        // Because callbacks run after the copy is taken, a callback that sends a new message adds
        // its Delegate to the emptied list, not to the batch being failed.
        val pending = synchronized(delegateArray) {
            val copy = ArrayList(delegateArray)
            delegateArray.clear()
            copy
        }
        pending.forEach {
            it.delegate?.invoke(false, it.action)
        }
    }

    /**
     * Takes the first Delegate whose uuid is among the frame's msg_uuids and whose action equals
     * the incoming one; an incoming action of 0 matches any. With ("a", 2013) and ("b", 2013)
     * pending, a 2013 frame listing both removes only ("a", 2013); "b" waits for another frame.
     */
    private fun handleDelegate(messageUuids: ArrayList<String>, action: Int) {
        val itemDelegate = synchronized(delegateArray) {
        var index = -1
        for ((i, delegate) in delegateArray.withIndex()) {
            Log.w("fit", "Socket handleDelegate action " + action + ", " + delegate.action + " key " + messageUuids + " " + delegate.uuid)
            if (messageUuids.contains(delegate.uuid) && (action == delegate.action || action == 0)) {
                index = i
                break
            }
        }
        Log.w("fit", "Socket handleDelegate before " + delegateArray)
        val removed = if (0 <= index) delegateArray.removeAt(index) else null
        Log.w("fit", "Socket handleDelegate after " + delegateArray)
        removed
        }
        if (itemDelegate != null) {
            // 去执行数据
            itemDelegate.delegate?.let {
                // The callback gets true and the Delegate's own stored action, not the incoming
                // one.
                it.invoke(true, itemDelegate.action)
                messageUuids.remove(itemDelegate.uuid)
            }
        }
    }

    fun handleResponse(dict: JSONObject) {
        // A missing or non-integer code reads as -1, so such a frame never counts as the login
        // reply; a missing action reads as 0.
        val code = dict["code"] as? Int ?: -1

        val action = dict["action"] as? Int ?: 0
        Log.d("Socket","收到的action:$action")
        Log.d("Socket","收到的消息:$dict")
        if(code == 0 && action == 0) {
            SocketManager.isConnected = true
            val application = FitApplication.getInstance()
            // setPackage keeps the broadcast inside this app, and the early return means a login
            // reply never resolves a waiting callback.
            val intent = Intent("socket_login")
            intent.setPackage(application.packageName)
            application.sendBroadcast(intent)
            return
        }

        // 取出消息列表中每条消息的 msg_uuid
        val messageList: JSONArray? = dict["message_list"] as? JSONArray

        val messageUuids = arrayListOf<String>()
        messageList?.forEach {
            if(it is JSONObject) {
                val key = it["msg_uuid"]?.toString() ?: ""
                messageUuids.add(key)
            }
        }

        // Each branch parses message_list into its action's model type; an action with no branch
        // delivers nothing but still reaches handleDelegate.
        when(action) {
            2011 -> {
                val messageData = JSON.parseArray(messageList.toString(), SocketMessage::class.java) as ArrayList<SocketMessage>
                val userFull = dict.getIntValue("user_nums")
                mReceive?.connect(userFull, messageData)
                // Both connect and personalConnect fire for 2011, so one listener can serve either
                // room type.
                mReceive?.personalConnect()
            }

            2012 -> {
                val messageData = JSON.parseArray(messageList.toString(), SocketMessage::class.java) as ArrayList<SocketMessage>
                mReceive?.otherEnterRoom(messageData)
            }

            2015 -> {
                val messageData = JSON.parseArray(messageList.toString(), SocketMessage::class.java) as ArrayList<SocketMessage>
                mReceive?.otherLiveRoom(messageData)
            }

            2013 -> {
                val messageData = JSON.parseArray(messageList.toString(), SocketMessage::class.java) as ArrayList<SocketMessage>
                mReceive?.receiveMessage(messageData)
            }

            2021 -> {
                val messageData = JSON.parseArray(messageList.toString(), SocketLiveStatus::class.java) as ArrayList<SocketLiveStatus>
                mReceive?.liveStatus(messageData)
            }

            2031 -> {
                val messageData = JSON.parseArray(messageList.toString(), SocketBanMessage::class.java) as ArrayList<SocketBanMessage>
                mReceive?.banMessage(messageData)
            }

            2041 -> {
                dict["rank"]
                val messageData = JSON.parseArray(messageList.toString(), RankResultBean::class.java) as ArrayList<RankResultBean>
                // 总人数
                // 当前人的排名
                // 当前所花的时长
                mReceive?.rankMessage(
                    messageData,
                    dict.getInteger("rank"),
                    dict.getInteger("total"),
                    dict.getInteger("total_time")
                )
            }

            2051 -> {
                // 2051 carries one object as a JSON string in message rather than a list; a
                // missing or empty string delivers nothing.
                val messageData = dict.getString("message") ?: ""
                if (messageData.isNotEmpty()) {
                    val showProductData = JSON.parseObject(messageData, LiveingShowProductData::class.java)
                    mReceive?.showLiveProduct(showProductData)
                }
            }

            // Each element goes out in its own call with the original action, so the listener
            // tells 2060 from 2064 by that number.
            2060, 2064 -> {
                val messageData = JSON.parseArray(messageList.toString(), SendPersonalModel::class.java)
                messageData.forEach { mReceive?.personalHandle(action, it) }
            }

            2062 -> {
                val messageData = JSON.parseArray(messageList.toString(), BanPersonalModel::class.java)
                messageData.forEach { mReceive?.personalHandle(action, it) }
            }

            2066 -> {
                val messageData = JSON.parseArray(messageList.toString(), BasePersonalMessage::class.java)
                messageData.forEach { mReceive?.personalHandle(action, it) }
            }
        }

        // Runs after dispatch, so the listener handles the frame before the sender's callback
        // hears of success.
        handleDelegate(messageUuids, action)
    }

    fun isNeedReStart() {
        mReceive?.reEnterRoom()
    }

    /**
     * 发送数据
     */
    fun sendMessage(message: BaseSocketMessage,
                    beforeLogin: Boolean = false,
                    delegate: ((Boolean, Int) -> Unit)? = null) {

        // Unless beforeLogin is set, nothing is sent before the login reply sets isConnected; the
        // callback then fails with message.action, while a registered one later receives
        // responseAction().
        if(!beforeLogin && !SocketManager.isConnected) {
            delegate?.invoke(false, message.action)
            return
        }

        if (null != delegate) {
            val newDele = Delegate()
            newDele.delegate = delegate
            newDele.action = message.responseAction()
            newDele.date = Date()
            newDele.uuid = message.delegateKey()
            // Added before sendData so a reply arriving at once can already find it.
            synchronized(delegateArray) { delegateArray.add(newDele) }
        }
        SocketManager.sendData(JSON.toJSONString(message))
    }

    fun setReceive(listener: ReceiveMessage?) {
        mReceive = listener
    }
}
