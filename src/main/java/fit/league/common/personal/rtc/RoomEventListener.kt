/*
 * The method names and parameters follow the Agora IRtcEngineEventHandler callbacks, and the stats
 * methods take that handler's nested types directly. No method has a default body, so an
 * implementer must write all eleven.
 */
package fit.league.common.personal.rtc

import io.agora.rtc.IRtcEngineEventHandler

/**
 * The video-call events WorkerThread's event handler passes on to the small-class room.
 */
interface RoomEventListener {
    fun onUserJoined(uid: Int, elapsed: Int)

    fun onUserOffline(uid: Int, reason: Int)

    fun onFirstRemoteVideoDecoded(uid: Int, width: Int, height: Int, elapsed: Int)

    fun onJoinChannelSuccess(channel: String, uid: Int, elapsed: Int)

    fun onNetworkQuality(uid: Int, txQuality: Int, rxQuality: Int)

    fun onLastmileProbeResult(result: IRtcEngineEventHandler.LastmileProbeResult)

    fun onLocalVideoStats(stats: IRtcEngineEventHandler.LocalVideoStats)

    fun onRemoteAudioStats(stats: IRtcEngineEventHandler.RemoteAudioStats)

    fun onRemoteVideoStats(stats: IRtcEngineEventHandler.RemoteVideoStats)

    fun onRtcStats(stats: IRtcEngineEventHandler.RtcStats)

    fun onLastmileQuality(quality: Int)
}
