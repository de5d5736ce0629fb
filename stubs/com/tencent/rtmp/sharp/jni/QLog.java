// Stand-in for Tencent LiteAV's QLog (com.tencent.rtmp.sharp.jni): the SDK logs through native code.
// Logs to android.util.Log.
package com.tencent.rtmp.sharp.jni;

import android.util.Log;

public class QLog {
    public static void w(String tag, int level, String msg) {
        Log.w(tag, msg);
    }
}
