// Stand-in for the statistics SDK the app calls as StatSdk (outside code: it sends sessions and user properties to
// its vendor's servers, which cannot be had here). It sends nothing; no purchase total is known, so baseAmount is 0.
package app.stat.sdk.core.setup

import android.content.Context

object StatSdk {
    var baseAmount: Int = 0

    fun init(context: Context, debug: Boolean, config: StatConfig) {
    }

    fun onResumeSession(context: Context) {
    }

    fun onPauseSession(context: Context) {
    }

    fun setCustomProperties(properties: Map<String, Any>) {
    }
}
