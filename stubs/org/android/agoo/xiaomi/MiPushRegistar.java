// Stand-in for Umeng's Xiaomi push channel (org.android.agoo.xiaomi, not served): it needs the vendor's push
// service on the device. Registers nothing.
package org.android.agoo.xiaomi;

import android.content.Context;

public class MiPushRegistar {
    public static void register(Context context, String appId, String appKey) {
    }
}
