/*
 * Logs each WebSocket event and hands parsed text frames to SocketHandler; on close it stops the
 * socket through SocketManager and asks SocketHandler to reenter the room.
 */
package com.beldanex.league.socket

import com.alibaba.fastjson.JSON

import android.util.Log

import java.net.URI

import org.java_websocket.client.WebSocketClient
import org.java_websocket.handshake.ServerHandshake

class FitWebSocketClient(serverUri: URI?): WebSocketClient(serverUri) {

    /**
     * Lets a close trigger the stop-and-restart once; each received message arms it again, so
     * repeated closes with no traffic between them restart only once.
     */
    var once: Boolean = false

    init {
        once = true
    }
    override fun onOpen(handshakedata: ServerHandshake?) {
        Log.w("fit", "SocketTTTT onOpen!")
    }

    override fun onClose(code: Int, reason: String?, remote: Boolean) {
        Log.w("fit", "SocketTTTT onClose code = " + code  + " reason = " + reason + "  remote = " + remote)
        if(once) {
            once = false
            SocketManager.stopSocket()
            SocketHandler.isNeedReStart()
        }
    }

    override fun onMessage(message: String?) {
        Log.w("fit", "SocketTTTT OOOOOonMessage " + message)
        if (message != null) {
            once = true
            val dict = JSON.parseObject(message)
            SocketHandler.handleResponse(dict)
        }
    }

    override fun onError(ex: Exception?) {
        Log.w("fit", "SocketTTTT onError " + ex)
        SocketManager.stopSocket()
    }
}
