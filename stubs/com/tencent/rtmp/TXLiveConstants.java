// Stand-in for Tencent LiteAV's TXLiveConstants (com.tencent.rtmp): the live player SDK runs native code.
// Values as in the served LiteAVSDK_TRTC 13.2.
package com.tencent.rtmp;

public class TXLiveConstants {
    public static final int PLAY_ERR_NET_DISCONNECT = -2301;
    public static final int PLAY_EVT_PLAY_BEGIN = 2004;
    public static final int PLAY_EVT_PLAY_END = 2006;
    public static final int PLAY_WARNING_RECONNECT = 2103;
}
