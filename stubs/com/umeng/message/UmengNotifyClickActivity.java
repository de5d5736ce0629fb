// Stand-in for Umeng push's UmengNotifyClickActivity (com.umeng.message): the push SDK needs native code and the
// Umeng push channel. As the SDK does, it hands the intent it was opened with to onMessage.
package com.umeng.message;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class UmengNotifyClickActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        onMessage(getIntent());
    }

    public void onMessage(Intent intent) {
    }
}
