// Stand-in for Umeng's Meizu push channel (org.android.agoo.mezu, not served): it needs the vendor's push
// service on the device. Registers nothing.
package org.android.agoo.mezu;

import android.content.Context;

public class MeizuRegister {
    public static void register(Context context, String appId, String appKey) {
    }
}
