// Stand-in for the statistics SDK's config (see StatSdk.kt: outside code that reports to its vendor's servers).
package app.stat.sdk.core.setup

class StatConfig(appName: String, channel: String, appId: Int)
