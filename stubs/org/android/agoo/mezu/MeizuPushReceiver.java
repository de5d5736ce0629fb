// Stand-in for Umeng's Meizu push receiver (org.android.agoo.mezu, not served): it receives the vendor push
// service's broadcasts, which do not come here. Ignores what it gets.
package org.android.agoo.mezu;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class MeizuPushReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
    }
}
