// Stand-in for Agora RTC 3.x's RtcEngine (io.agora.rtc): the real SDK needs its native libraries and Agora's
// servers. Renderer views are plain SurfaceViews that show nothing; the engine from create() accepts every
// call, answers 0 (success) and sends no media; joining a channel reports success to the handler, with the uid asked for.
package io.agora.rtc;

import android.content.Context;
import android.view.SurfaceView;

import io.agora.rtc.video.VideoCanvas;
import io.agora.rtc.video.VideoEncoderConfiguration;

public class RtcEngine {
    private final IRtcEngineEventHandler handler;

    private RtcEngine(IRtcEngineEventHandler handler) {
        this.handler = handler;
    }

    public static SurfaceView CreateRendererView(Context context) {
        return new SurfaceView(context);
    }

    public static synchronized RtcEngine create(Context context, String appId, IRtcEngineEventHandler handler) {
        return new RtcEngine(handler);
    }

    public int setupRemoteVideo(VideoCanvas remote) { return 0; }
    public int setupLocalVideo(VideoCanvas local) { return 0; }
    public int enableVideo() { return 0; }
    public int setVideoEncoderConfiguration(VideoEncoderConfiguration config) { return 0; }
    public int setClientRole(int role) { return 0; }
    public int startPreview() { return 0; }
    public int stopPreview() { return 0; }

    public int joinChannel(String token, String channelName, String optionalInfo, int optionalUid) {
        if (handler != null) handler.onJoinChannelSuccess(channelName, optionalUid, 0);
        return 0;
    }

    public int leaveChannel() { return 0; }
    public int enableLocalVideo(boolean enabled) { return 0; }
    public int enableLocalAudio(boolean enabled) { return 0; }
    public int muteLocalAudioStream(boolean muted) { return 0; }
    public int muteLocalVideoStream(boolean muted) { return 0; }
    public int muteRemoteAudioStream(int uid, boolean muted) { return 0; }
    public int muteRemoteVideoStream(int uid, boolean muted) { return 0; }
}
