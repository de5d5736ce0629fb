// Stand-in for the Lelink (HPPlay) cast SDK's DensityUtil: the SDK is not served. px to sp by the font scale.
package com.hpplay.common.utils;

import android.content.Context;

public class DensityUtil {
    public static int px2sp(Context context, float pxValue) {
        float fontScale = context.getResources().getDisplayMetrics().scaledDensity;
        return (int) (pxValue / fontScale + 0.5f);
    }
}
