// Stand-in for SensorsData's DateFormatUtils (com.sensorsdata.analytics.android.sdk.util): the served SDK 5.2.1 is
// in the build, but no served version has this class. Formats as the SDK's default, yyyy-MM-dd HH:mm:ss.SSS.
package com.sensorsdata.analytics.android.sdk.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateFormatUtils {
    public static String formatDate(Date date) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.getDefault()).format(date);
    }
}
