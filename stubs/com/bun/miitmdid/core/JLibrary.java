// Stand-in for the MSA (miit_mdid) OAID SDK's JLibrary: the SDK is not served and loads native code.
package com.bun.miitmdid.core;

import android.content.Context;

public class JLibrary {
    public static void InitEntry(Context context) {
    }
}
