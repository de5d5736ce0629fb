// Stand-in for the MSA (miit_mdid) OAID SDK's MdidSdkHelper: the SDK is not served and reads the OAID through
// native code and the phone maker's service. Here no OAID is had: the device counts as not supported
// (code 1008612, as the SDK answers such devices) and the listener gets (false, null).
package com.bun.miitmdid.core;

import android.content.Context;

public class MdidSdkHelper {
    public static int InitSdk(Context context, boolean isLogOn, IIdentifierListener listener) {
        if (listener != null) {
            listener.OnSupport(false, null);
        }
        return 1008612;
    }
}
