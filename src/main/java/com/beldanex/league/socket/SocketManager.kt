/*
 * Keeps one websocket client for the whole process, stores strings to send while it is down, and
 * sends them once the connected flag turns true. sendData either sends at once or stores the data
 * and calls startSocket with the last room id. A failed send drops the client and stores the data
 * again. Whatever sees the connection open must set isConnected to true, since that assignment
 * starts the flush. delayStopSocket closes the socket 1.5 seconds later unless startSocket runs
 * first.
 */
package com.beldanex.league.socket

import android.util.Log
import app.common2.AppConfig
import app.util.ToastHelper.handler
import com.beldanex.league.session.SessionManager
import java.net.URI

object SocketManager {
    var socket: FitWebSocketClient? = null
    var isConnected = false
        set(value) {
            field = value
            Log.w("fit", "Socket isConnected ===== ${field}")
            if (field) {
                sendPendingData()
            }
        }
    private var pendingData = mutableListOf<String>() //未填充历史之间套接字自动连接 然后需暂存
    var roomId = ""

    fun sendData(data: String) {
        Log.w("fit", "SocketTTTT SocketManager isConnected: $isConnected $data")

        if (isConnected) {
            try {
                socket!!.send(data)
            } catch (e: Exception) {
                Log.d("SocketTTTT","发送失败——————————————")
                // Setting false skips the flush; the next sendData call finds it disconnected and
                // calls startSocket to reconnect.
                socket = null
                isConnected = false
                pendingData.add(data)
            }
        } else {
            pendingData.add(data)
            // Only builds a client when none exists, so repeated sends while connecting share one
            // connection.
            startSocket(roomId)
        }
    }


    fun sendPing() {
        try {
            socket?.sendPing()
        } catch (e: Exception) {
            socket = null
            isConnected = false

        }
    }


    /**
     * Cleared by startSocket, which cancels a delayed stop that has not run yet.
     */
    var shouldCloseSocket = false
    fun delayStopSocket() {
        shouldCloseSocket = true
        val runnable = {
            if (shouldCloseSocket) {
                stopSocket()
            }
        }
        handler.postDelayed(
            runnable, 1500 // 1.5秒后执行
        )
    }

    fun startSocket(roomId: String) {
        this.shouldCloseSocket = false
        // Stored so that a later sendData can reconnect to the same room.
        this.roomId = roomId
        if (this.socket == null) {
            socket = FitWebSocketClient(URI.create("${AppConfig.socketUrl}user_${SessionManager.manager.account.token}&room_id=$roomId"))
            socket!!.connect()
            Log.d("SocketTT","创建新的socket")
        }
    }

    fun stopSocket() {
        try {
            socket?.close()
        }catch (e :Exception){

        }finally {
            // Runs even if close throws, so the delegates and the state are always reset.
            SocketHandler.clearDelegates()
            isConnected = false
            socket = null
        }
    }


    private fun sendPendingData() {
        Log.w("fit", "Socket sendPendingData ${pendingData})")
        // Iterates over a copy because sendData can add items back to pendingData while the loop
        // runs.
        val queued = pendingData.toList()
        pendingData.clear()
        queued.forEach {
            sendData(it)
        }
    }

}
