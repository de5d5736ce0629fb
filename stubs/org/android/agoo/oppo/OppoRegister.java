// Stand-in for Umeng's OPPO push channel (org.android.agoo.oppo, not served): it needs the vendor's push service
// on the device. Registers nothing.
package org.android.agoo.oppo;

import android.content.Context;

public class OppoRegister {
    public static void register(Context context, String appKey, String appSecret) {
    }
}
