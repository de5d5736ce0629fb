// Stand-in for the Lelink (HPPlay) cast SDK's internal log class com.hpplay.sdk.source.e.e (its name in the
// SDK's obfuscated build): the SDK is not served. Logs to android.util.Log.
package com.hpplay.sdk.source.e;

import android.util.Log;

public class e {
    public static void c(String tag, String msg) {
        Log.d(tag, msg);
    }
}
