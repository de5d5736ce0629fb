// Stand-in for the Lelink (HPPlay) cast SDK's LelinkServiceManager: the SDK is not served and browses for TV
// devices on the local network. Here browsing finds no device unless a test adds one with addDevice; each
// browse reports the current list (maybe empty) to the browse listener on the main thread.
package com.hpplay.sdk.source.browse.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LelinkServiceManager implements ILelinkServiceManager {
    private static LelinkServiceManager instance;
    private static final List<LelinkServiceInfo> devices = new ArrayList<>();

    private final Handler handler = new Handler(Looper.getMainLooper());
    private IBrowseListener browseListener;
    private boolean browsing;

    public static synchronized ILelinkServiceManager getInstance(Context context) {
        if (instance == null) {
            instance = new LelinkServiceManager();
        }
        return instance;
    }

    /** For tests: a device the next browse finds; null clears the list. */
    public static synchronized void addDevice(LelinkServiceInfo info) {
        if (info == null) {
            devices.clear();
        } else {
            devices.add(info);
        }
    }

    @Override
    public void setDebug(boolean debug) {
    }

    @Override
    public void setZenlerenSetting(LelinkSetting setting) {
    }

    @Override
    public void setOption(int option, Object... values) {
    }

    @Override
    public void setOnBrowseListener(IBrowseListener listener) {
        browseListener = listener;
    }

    @Override
    public void browse(int type) {
        browsing = true;
        final List<LelinkServiceInfo> found;
        synchronized (LelinkServiceManager.class) {
            found = new ArrayList<>(devices);
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (browsing && browseListener != null) {
                    browseListener.onBrowse(IBrowseListener.BROWSE_SUCCESS, found);
                }
            }
        });
    }

    @Override
    public void stopBrowse() {
        browsing = false;
    }
}
