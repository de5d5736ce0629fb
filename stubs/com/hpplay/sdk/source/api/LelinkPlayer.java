// Stand-in for the Lelink (HPPlay) cast SDK's LelinkPlayer: the SDK is not served and casts to a TV device.
// It renders nothing. Devices come only from browsing, which finds only those a test added
// (LelinkServiceManager.addDevice); connect/start/stop are reported to the listeners on the main thread, and
// without a connected device start reports the "TV offline" error (210000, 210004).
package com.hpplay.sdk.source.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.hpplay.sdk.source.browse.api.LelinkServiceInfo;

import java.util.ArrayList;
import java.util.List;

public class LelinkPlayer {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<LelinkServiceInfo> connected = new ArrayList<>();
    private IConnectListener connectListener;
    private ILelinkPlayerListener playerListener;
    private LelinkPlayerInfo dataSource;
    private boolean playing;

    public LelinkPlayer(Context context) {
    }

    public void setConnectListener(IConnectListener listener) {
        connectListener = listener;
    }

    public void setPlayerListener(ILelinkPlayerListener listener) {
        playerListener = listener;
    }

    public void setRelevantInfoListener(IRelevantInfoListener listener) {
    }

    public void connect(final LelinkServiceInfo info) {
        if (!connected.contains(info)) {
            connected.add(info);
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (connectListener != null) {
                    connectListener.onConnect(info, 1);
                }
            }
        });
    }

    public boolean disConnect(LelinkServiceInfo info) {
        return connected.remove(info);
    }

    public List<LelinkServiceInfo> getConnectZenlerenServiceInfos() {
        return new ArrayList<>(connected);
    }

    /** For tests: what the TV was last given to play. */
    public LelinkPlayerInfo getDataSource() {
        return dataSource;
    }

    public void setDataSource(LelinkPlayerInfo info) {
        dataSource = info;
    }

    public void start() {
        final boolean canPlay = !connected.isEmpty() && dataSource != null;
        playing = canPlay;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (playerListener == null) {
                    return;
                }
                if (canPlay) {
                    playerListener.onLoading();
                    playerListener.onStart();
                } else {
                    playerListener.onError(210000, 210004);
                }
            }
        });
    }

    public void stop() {
        if (!playing) {
            return;
        }
        playing = false;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (playerListener != null) {
                    playerListener.onStop();
                }
            }
        });
    }

    public void release() {
        playing = false;
        connected.clear();
        connectListener = null;
        playerListener = null;
    }
}
