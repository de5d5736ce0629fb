/*
 * Caches share-card, activity-dot and group-setting state and refreshes it from three GET
 * endpoints, each answered by a callback class that writes back into this object. The card and dot
 * fetches are throttled by their last fetch times and send the user's last view time of the
 * matching page, which KvStore keeps across launches. The listener setters replay the cached value
 * at once, and the callbacks deliver later updates.
 */
package app.device

import app.common2.AppConfig as ApiConfig
import app.net.ApiClient
import app.util.KvStore
import com.beldanex.league.manager.ShareCardModel
import com.beldanex.league.network.EmptyModel

// AppConfig is an object that sets itself up when first touched, so this has nothing more to do
private fun ApiConfig.initialize() = Unit

object ShareStatusManager {
    /**
     * Both keys hold millisecond times written by the mark methods and loaded in init.
     */
    private const val KEY_LAST_SHARE_VIEW_TIME = "last_view_share_page_time"
    private const val KEY_LAST_CASH_INVITE_VIEW_TIME = "cash_invite_last_view_share_page_time"

    // Minimum time between two non-forced refreshes
    private val REFRESH_INTERVAL_MS = 180000

    val baseUrl: String

    var shareCard: ShareCardModel? = null
    /**
     * Also drives the settings throttle; starting at 0 makes the first fetchUserSettings call send
     * its request.
     */
    internal var cardFetchTime: Long = 0
    var cardCallback: ((ShareCardModel) -> Unit)? = null
        set(value) {
            field = value
            // Setting a listener replays the cached card at once when one exists.
            value?.let { cb ->
                shareCard?.let { cb(it) }
            }
        }

    var hasNew = false
    var lastDotTime: Long = 0
    var hasNewCallback: ((Boolean) -> Unit)? = null
        set(value) {
            field = value
            // Unlike the card listener, this one is replayed only when hasNew is true.
            value?.let { cb ->
                if (hasNew) cb(hasNew)
            }
        }

    var settingEnabled = false
    var settingCallback: ((Boolean) -> Unit)? = null
        set(value) {
            field = value
            // Called with the current flag even before any read-status reply, when it is still
            // false.
            value?.invoke(settingEnabled)
        }

    private var lastShareViewTime: Long
    private var lastCashInviteViewTime: Long

    init {
        baseUrl = ApiConfig.webHost
        ApiConfig.initialize()
        lastShareViewTime = KvStore.getLong(KEY_LAST_SHARE_VIEW_TIME)
        lastCashInviteViewTime = KvStore.getLong(KEY_LAST_CASH_INVITE_VIEW_TIME)
    }

    fun refreshAll() {
        fetchUserSettings()
        fetchActivityDot()
        fetchGroupReadStatus()
    }

    fun fetchGroupReadStatus() {
        ApiClient.request<EmptyModel>(
            "/api/group/group_read_status",
            ApiClient.HttpMethod.GET,
            null,
            ReadStatusCallback()
        )
    }

    // Skips the request (reporting false) unless forced or the last fetch is older than the interval
    fun fetchUserSettings(callback: ((Boolean) -> Unit)? = null, forceRefresh: Boolean = false) {
        // With the 180000 ms interval, a card fetched 200000 ms ago is fetched again, and one
        // fetched 100000 ms ago is not.
        val elapsed = System.currentTimeMillis() - cardFetchTime
        if (forceRefresh || elapsed > REFRESH_INTERVAL_MS) {
            var params: MutableMap<String, Long>? = null
            if (lastShareViewTime > 0) {
                params = HashMap()
                // Stored times are milliseconds, but the server gets seconds, so 5000999 becomes
                // 5000. With no recorded view, params stay null.
                params["timestamp"] = lastShareViewTime / 1000
            }
            ApiClient.request<ShareCardModel>(
                "/api/user/settings",
                ApiClient.HttpMethod.GET,
                params,
                ShareCardCallback(callback)
            )
        } else {
            callback?.invoke(false)
        }
    }

    fun fetchActivityDot(callback: ((Boolean) -> Unit)? = null, forceRefresh: Boolean = false) {
        val elapsed = System.currentTimeMillis() - lastDotTime
        if (forceRefresh || elapsed > REFRESH_INTERVAL_MS) {
            var params: MutableMap<String, Long>? = null
            // Reloaded from KvStore on each fetch, so a value written there since init is sent.
            lastCashInviteViewTime = KvStore.getLong(KEY_LAST_CASH_INVITE_VIEW_TIME)
            if (lastCashInviteViewTime > 0) {
                params = HashMap()
                params["timestamp"] = lastCashInviteViewTime / 1000
            }
            ApiClient.request<EmptyModel>(
                "/api/activity/dot",
                ApiClient.HttpMethod.GET,
                params,
                DotFetchCallback(callback)
            )
        } else {
            callback?.invoke(false)
        }
    }

    fun markShareViewed(timestamp: Long) {
        lastShareViewTime = timestamp
        // Clears the cached card's flag without calling cardCallback. The stored time goes with
        // the next settings fetch.
        shareCard?.hasNew = 0
        KvStore.put(KEY_LAST_SHARE_VIEW_TIME, lastShareViewTime)
    }

    fun markCashInviteViewed(timestamp: Long) {
        lastCashInviteViewTime = timestamp
        // Clears the dot flag locally without calling hasNewCallback.
        hasNew = false
        KvStore.put(KEY_LAST_CASH_INVITE_VIEW_TIME, lastCashInviteViewTime)
    }
}
