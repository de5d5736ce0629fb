package fit.league.common.personal.rtc

import io.agora.rtc.video.VideoEncoderConfiguration.VideoDimensions

object EngineConstants {
    /**
     * The encoder sizes the room can ask for, smallest first.
     */
    fun videoDimensions() = arrayOf(
            VideoDimensions(160, 120),
            VideoDimensions(320, 180),
            VideoDimensions(320, 240),
            VideoDimensions(640, 360),
            VideoDimensions(640, 480),
            VideoDimensions(1280, 720)
    )
}
