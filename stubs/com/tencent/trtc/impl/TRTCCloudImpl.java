// Stand-in for Tencent TRTC's TRTCCloudImpl (com.tencent.trtc.impl): the SDK runs native code and the served
// version has no such class. Only its API log; writes to android.util.Log.
package com.tencent.trtc.impl;

import android.util.Log;

public class TRTCCloudImpl {
    public void apiLog(String msg) {
        Log.i("TRTCCloudImpl", msg);
    }
}
