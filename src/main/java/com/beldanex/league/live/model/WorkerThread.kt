/*
 * Wraps a single Agora RtcEngine for the whole process. getInstance builds it lazily from the
 * application context, creating the engine with video enabled and with EventHandler as its
 * callback target. EventHandler forwards each engine event to every RoomEventListener added to it.
 * EngineConfig records the current channel, set by joinChannel and cleared by leaveChannel, and a
 * uid that callers set. configEngine and preview set up role, encoder and the local view, and the
 * remaining methods switch local and remote audio and video streams.
 */
package com.beldanex.league.live.model

import android.content.Context
import android.view.SurfaceView
import com.beldanex.league.base.FitApplication
import fit.league.common.personal.rtc.RoomEventListener
import io.agora.rtc.IRtcEngineEventHandler
import io.agora.rtc.RtcEngine
import io.agora.rtc.video.VideoCanvas
import io.agora.rtc.video.VideoEncoderConfiguration
import java.util.concurrent.CopyOnWriteArraySet

/**
 * The small-class room's video call: one Agora engine for the app, its settings and the listeners
 * its events go to.
 */
class WorkerThread private constructor(context: Context) {

    companion object {
        private var instance: WorkerThread? = null

        /**
         * Synchronized so that two threads racing on the first call cannot build two engines.
         */
        @Synchronized
        fun getInstance(): WorkerThread {
            if (instance == null) {
                instance = WorkerThread(FitApplication.instance)
            }
            return instance!!
        }
    }

    class EngineConfig {
        var channel: String? = null
        /**
         * Starts at 0; joinChannel does not write it, only setUid or direct assignment does.
         */
        var mUid = 0

        fun setUid(uid: Int) {
            mUid = uid
        }
    }

    /**
     * Passes every engine event on to the listeners added here.
     */
    class EventHandler : IRtcEngineEventHandler() {
        /**
         * A set ignores a listener added twice. Copy-on-write iteration works on a snapshot, so a
         * listener may remove itself while an event is being delivered.
         */
        private val listeners = CopyOnWriteArraySet<RoomEventListener>()

        fun addEventHandler(listener: RoomEventListener) {
            listeners.add(listener)
        }

        fun removeEventHandler(listener: RoomEventListener) {
            listeners.remove(listener)
        }

        override fun onJoinChannelSuccess(channel: String, uid: Int, elapsed: Int) = listeners.forEach { it.onJoinChannelSuccess(channel, uid, elapsed) }

        override fun onUserJoined(uid: Int, elapsed: Int) = listeners.forEach { it.onUserJoined(uid, elapsed) }

        override fun onUserOffline(uid: Int, reason: Int) = listeners.forEach { it.onUserOffline(uid, reason) }

        override fun onFirstRemoteVideoDecoded(uid: Int, width: Int, height: Int, elapsed: Int) = listeners.forEach { it.onFirstRemoteVideoDecoded(uid, width, height, elapsed) }

        override fun onNetworkQuality(uid: Int, txQuality: Int, rxQuality: Int) = listeners.forEach { it.onNetworkQuality(uid, txQuality, rxQuality) }

        override fun onLastmileQuality(quality: Int) = listeners.forEach { it.onLastmileQuality(quality) }

        override fun onLastmileProbeResult(result: LastmileProbeResult) = listeners.forEach { it.onLastmileProbeResult(result) }

        override fun onLocalVideoStats(stats: LocalVideoStats) = listeners.forEach { it.onLocalVideoStats(stats) }

        override fun onRemoteAudioStats(stats: RemoteAudioStats) = listeners.forEach { it.onRemoteAudioStats(stats) }

        override fun onRemoteVideoStats(stats: RemoteVideoStats) = listeners.forEach { it.onRemoteVideoStats(stats) }

        override fun onRtcStats(stats: RtcStats) = listeners.forEach { it.onRtcStats(stats) }
    }

    private val engineConfig = EngineConfig()

    private val eventHandler = EventHandler()

    /**
     * Passing eventHandler at creation routes every engine callback through its listener set.
     */
    private val rtcEngine: RtcEngine = RtcEngine.create(context, "YOUR_AGORA_APP_ID", eventHandler).apply {
        enableVideo()
    }

    fun getEngineConfig() = engineConfig

    fun eventHandler() = eventHandler

    /**
     * Always returns the engine built at construction; the type is nullable only in its
     * declaration.
     */
    fun getRtcEngine(): RtcEngine? = rtcEngine

    /**
     * role: 1 sends video and audio (broadcaster), 2 only receives.
     */
    fun configEngine(role: Int, dimension: VideoEncoderConfiguration.VideoDimensions) {
        // Resolution comes from the caller; frame rate is fixed at 15 fps, bitrate at the standard
        // level and orientation at landscape.
        rtcEngine.setVideoEncoderConfiguration(VideoEncoderConfiguration(dimension,
                VideoEncoderConfiguration.FRAME_RATE.FRAME_RATE_FPS_15,
                VideoEncoderConfiguration.STANDARD_BITRATE,
                VideoEncoderConfiguration.ORIENTATION_MODE.ORIENTATION_MODE_FIXED_LANDSCAPE))
        rtcEngine.setClientRole(role)
    }

    /**
     * Shows the own camera in view (start) or stops the local preview.
     */
    fun preview(start: Boolean, view: SurfaceView, uid: Int) {
        if (start) {
            rtcEngine.setupLocalVideo(VideoCanvas(view, VideoCanvas.RENDER_MODE_HIDDEN, uid))
            rtcEngine.startPreview()
        } else {
            // When stopping, view and uid are not used.
            rtcEngine.stopPreview()
        }
    }

    fun joinChannel(channel: String, uid: Int) {
        rtcEngine.joinChannel(null, channel, "", uid)
        // The channel is recorded as soon as the join call returns, before onJoinChannelSuccess
        // confirms the join.
        engineConfig.channel = channel
    }

    fun leaveChannel(channel: String) {
        rtcEngine.leaveChannel()
        engineConfig.channel = null
    }

    fun enableLocalVideo(enabled: Boolean) = rtcEngine.enableLocalVideo(enabled)

    fun enableLocalAudio(enabled: Boolean) = rtcEngine.enableLocalAudio(enabled)

    fun muteLocalAudioStream(muted: Boolean) = rtcEngine.muteLocalAudioStream(muted)

    fun muteLocalVideoStream(muted: Boolean) = rtcEngine.muteLocalVideoStream(muted)

    /**
     * enabled is inverted for the mute call: true unmutes that user's stream.
     */
    fun enableRemoteAudio(uid: Int, enabled: Boolean) = rtcEngine.muteRemoteAudioStream(uid, !enabled)

    fun enableRemoteVideo(uid: Int, enabled: Boolean) = rtcEngine.muteRemoteVideoStream(uid, !enabled)
}
