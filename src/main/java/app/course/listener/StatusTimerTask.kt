package app.course.listener

import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import com.beldanex.league.R
import com.beldanex.league.live.ui.LiveRoomActivity
import java.util.TimerTask

/**
 * Once a second, draws the video view and hands the picture on for the blurred side bands.
 */
class StatusTimerTask(private val activity: LiveRoomActivity) : TimerTask() {
    override fun run() {
        activity.runOnUiThread {
            val videoView = activity.findViewById<View>(R.id.tencent_video_view)
            if (videoView != null && videoView.width > 0 && videoView.height > 0 && activity.chatItemCount > 0) {
                val bitmap = Bitmap.createBitmap(videoView.width, videoView.height, Bitmap.Config.ARGB_8888)
                videoView.draw(Canvas(bitmap))
                activity.setBlurredSides(bitmap)
            }
        }
    }
}
