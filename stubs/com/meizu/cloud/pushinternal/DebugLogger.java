// Stand-in for the Meizu push SDK's DebugLogger (com.meizu.cloud.pushinternal, not served). Logs to
// android.util.Log.
package com.meizu.cloud.pushinternal;

import android.util.Log;

public class DebugLogger {
    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}
