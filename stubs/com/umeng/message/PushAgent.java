// Stand-in for Umeng push's PushAgent (com.umeng.message): the push SDK loads native code and registers with the
// Umeng push channel, which cannot be had here. Registering reports failure on the main thread and the
// registration id stays empty; with no messages, the click handler and sound setting are taken and not kept.
package com.umeng.message;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class PushAgent {
    private static PushAgent instance;

    public static synchronized PushAgent getInstance(Context context) {
        if (instance == null) {
            instance = new PushAgent();
        }
        return instance;
    }

    public void register(final IUmengRegisterCallback callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onFailure("-1", "push channel not available");
                }
            }
        });
    }

    public void setNotificationClickHandler(UmengNotificationClickHandler handler) {
    }

    public void setNotificationPlaySound(int mode) {
    }

    public void onAppStart() {
    }

    public String getRegistrationId() {
        return "";
    }
}
