// Stand-in for the resource class of Umeng's Huawei push channel (org.android.agoo.huawei, not served): its one
// string the app shows, hms_retry, points at the app's own string of that name (res/values/strings_stubs.xml).
package org.android.agoo.huawei;

public final class R {
    public static final class string {
        public static final int hms_retry = com.beldanex.league.R.string.hms_retry;
    }
}
