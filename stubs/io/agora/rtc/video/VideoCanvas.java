// Stand-in for Agora RTC 3.x's VideoCanvas (io.agora.rtc.video): the real SDK needs its native libraries.
// Which view shows which user's video, and how; the plain engine renders nothing, so nothing is kept.
package io.agora.rtc.video;

import android.view.View;

public class VideoCanvas {
    public static final int RENDER_MODE_HIDDEN = 1;

    public VideoCanvas(View view, int renderMode, int uid) {
    }
}
