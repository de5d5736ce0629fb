// Stand-in for Umeng's Huawei push channel (org.android.agoo.huawei, not served): it needs the vendor's push
// service (HMS) on the device. Registers nothing.
package org.android.agoo.huawei;

import android.app.Application;

public class HuaWeiRegister {
    public static void register(Application application) {
    }
}
