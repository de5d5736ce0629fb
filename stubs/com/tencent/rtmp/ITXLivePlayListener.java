// Stand-in for Tencent LiteAV's ITXLivePlayListener (com.tencent.rtmp): the live player SDK runs native code
// (libliteavsdk) and no served version has this API.
package com.tencent.rtmp;

import android.os.Bundle;

public interface ITXLivePlayListener {
    void onPlayEvent(int event, Bundle param);

    void onNetStatus(Bundle status);
}
