// Stand-in for the statistics SDK the app calls as StatSdk (outside code: it sends sessions and user properties to
// its vendor's servers, which cannot be had here). It keeps the config and the custom properties in memory and
// sends nothing; no purchase total is known, so baseAmount is 0.
package app.stat.sdk.core.setup

import android.content.Context

object StatSdk {
    var baseAmount: Int = 0
    private var config: StatConfig? = null
    private val customProperties = HashMap<String, Any>()

    fun init(context: Context, debug: Boolean, config: StatConfig) {
        this.config = config
    }

    fun onResumeSession(context: Context) {
    }

    fun onPauseSession(context: Context) {
    }

    fun setCustomProperties(properties: Map<String, Any>) {
        customProperties.putAll(properties)
    }
}
