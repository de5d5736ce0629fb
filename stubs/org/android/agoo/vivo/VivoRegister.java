// Stand-in for Umeng's vivo push channel (org.android.agoo.vivo, not served): it needs the vendor's push service
// on the device. Registers nothing.
package org.android.agoo.vivo;

import android.content.Context;

public class VivoRegister {
    public static void register(Context context) {
    }
}
