// Stand-in for Tencent LiteAV's TXLivePlayConfig (com.tencent.rtmp): the live player SDK runs native code.
// The stand-in player keeps no cache, so the cache settings are taken and not kept.
package com.tencent.rtmp;

public class TXLivePlayConfig {
    public void setAutoAdjustCacheTime(boolean autoAdjust) {
    }

    public void setMinAutoAdjustCacheTime(float seconds) {
    }

    public void setMaxAutoAdjustCacheTime(float seconds) {
    }
}
