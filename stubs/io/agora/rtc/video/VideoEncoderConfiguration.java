// Stand-in for Agora RTC 3.x's VideoEncoderConfiguration (io.agora.rtc.video): the real SDK needs its native
// libraries. The size, frame rate, bitrate and orientation asked of the video encoder; the plain engine encodes
// nothing, so nothing is kept.
package io.agora.rtc.video;

public class VideoEncoderConfiguration {
    public static final int STANDARD_BITRATE = 0;

    public static class VideoDimensions {
        public VideoDimensions(int width, int height) {
        }
    }

    public enum FRAME_RATE {
        FRAME_RATE_FPS_15
    }

    public enum ORIENTATION_MODE {
        ORIENTATION_MODE_FIXED_LANDSCAPE
    }

    public VideoEncoderConfiguration(VideoDimensions dimensions, FRAME_RATE frameRate, int bitrate, ORIENTATION_MODE orientationMode) {
    }
}
