/*
 * Timer task that adds one to elapsedTime on each run and shows it on the progress bar. It calls
 * cancelSearchTimer once the count reaches the limit held in elapsedRef.
 */
package app.live.listener

import com.beldanex.league.R
import com.beldanex.league.live.ui.LiveRoomActivity
import com.beldanex.league.view.TTProgressBar
import java.util.TimerTask
import kotlin.jvm.internal.Ref

class ProgressUpdateTask(private val activity: LiveRoomActivity,private val elapsedRef: Ref.LongRef) : TimerTask() {

    override fun run() {
        activity.elapsedTime += 1
        activity.findViewById<TTProgressBar>(R.id.live_progress_bar).setProgress(activity.elapsedTime.toInt())
        if (activity.elapsedTime >= elapsedRef.element) {
            activity.cancelSearchTimer()
        }
    }
}
