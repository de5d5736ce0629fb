// Stand-in for Tencent LiteAV's TXLivePlayer (com.tencent.rtmp): the live player SDK decodes streams in native
// code (libliteavsdk), and no served version has startPlay(String, int). It renders nothing: it opens the stream
// URL and reports to the listener on the main thread PLAY_EVT_PLAY_BEGIN once the stream answers, PLAY_EVT_PLAY_END
// when it ends, PLAY_ERR_NET_DISCONNECT when it cannot be had. An empty URL returns -1 as the SDK does.
package com.tencent.rtmp;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.tencent.rtmp.ui.TXCloudVideoView;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class TXLivePlayer {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private ITXLivePlayListener playListener;
    private volatile int session;

    public TXLivePlayer(Context context) {
    }

    public void setPlayerView(TXCloudVideoView view) {
    }

    public void setConfig(TXLivePlayConfig config) {
    }

    public void setPlayListener(ITXLivePlayListener listener) {
        playListener = listener;
    }

    public int startPlay(final String playUrl, int playType) {
        if (TextUtils.isEmpty(playUrl)) {
            return -1;
        }
        stopPlay(false);
        final int current = session;
        Thread reader = new Thread(new Runnable() {
            @Override
            public void run() {
                int event = TXLiveConstants.PLAY_ERR_NET_DISCONNECT;
                try {
                    HttpURLConnection c = (HttpURLConnection) new URL(playUrl).openConnection();
                    try {
                        if (current == session && c.getResponseCode() == 200) {
                            report(current, TXLiveConstants.PLAY_EVT_PLAY_BEGIN);
                            byte[] buffer = new byte[4096];
                            try (InputStream in = c.getInputStream()) {
                                while (current == session && in.read(buffer) >= 0) {
                                    // the stream is only drained: nothing is rendered
                                }
                            }
                            event = TXLiveConstants.PLAY_EVT_PLAY_END;
                        }
                    } finally {
                        // a stopped player's reader closes its own connection, so stopPlay never waits for it
                        c.disconnect();
                    }
                } catch (IOException e) {
                    // no stream: reported as a lost connection
                }
                report(current, event);
            }
        }, "TXLivePlayer");
        reader.setDaemon(true);
        reader.start();
        return 0;
    }

    private void report(final int playSession, final int event) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (playSession == session && playListener != null) {
                    playListener.onPlayEvent(event, new Bundle());
                }
            }
        });
    }

    public int stopPlay(boolean isNeedClearLastImg) {
        session++;
        return 0;
    }

    public void resume() {
    }
}
