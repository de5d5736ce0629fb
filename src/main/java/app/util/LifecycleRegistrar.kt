package app.util

import android.app.Activity
import android.app.Application
import android.os.Bundle
import java.util.Date

/**
 * Activity lifecycle callbacks that tell dateChangeNotifier when an activity comes to the front
 * on another day than the previous one, and reset it when the app goes to the background.
 */
class LifecycleRegistrar {

    var dateChangeNotifier: Callback? = null

    private var lastDay: String? = null
    private var startedCount = 0

    val lifecycleCallbacks = object : Application.ActivityLifecycleCallbacks {
        override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        }

        override fun onActivityStarted(activity: Activity) {
            startedCount++
        }

        override fun onActivityResumed(activity: Activity) {
            val today = DateFormatter.format(Date(), "yyyy-MM-dd")
            if (lastDay != null && lastDay != today) {
                dateChangeNotifier?.broadcastDateChange()
            }
            lastDay = today
        }

        override fun onActivityPaused(activity: Activity) {
        }

        override fun onActivityStopped(activity: Activity) {
            startedCount--
            if (startedCount == 0) {
                dateChangeNotifier?.reset()
            }
        }

        override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
        }

        override fun onActivityDestroyed(activity: Activity) {
        }
    }

    interface Callback {
        fun broadcastDateChange()

        fun reset()
    }
}
