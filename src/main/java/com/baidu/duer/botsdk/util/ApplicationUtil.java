package com.baidu.duer.botsdk.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;

public class ApplicationUtil {
    /**
     * The app's label as the launcher shows it.
     */
    public static String getAppName(Context context) {
        ApplicationInfo info = context.getApplicationInfo();
        return context.getPackageManager().getApplicationLabel(info).toString();
    }
}
