package com.beldanex.league.home

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import app.net.ApiClient
import com.beldanex.league.AppRun
import com.beldanex.league.main.MainActivity
import com.beldanex.league.session.SessionManager

/** What the home, course and coach job tests share: backend calls as the logged-in user, the main screen fresh. */
object HomeRun {
    /** Gives the logged-in user the new-member trial (VIP, not paid) and reloads the user. */
    fun trial() {
        AppRun.call(ApiClient.HttpMethod.POST, "/api/order/experience_gift")
        SessionManager.manager.fetchUser(false, true)
        AppRun.waitUntil { SessionManager.manager.currentUser?.isGotGift == 1 }
    }

    /** The main screen on its home tab, as after a cold start (the home pages are cached per process). */
    fun main(): MainActivity {
        MainActivity.fragmentCache.clear()
        MainActivity.currentPageIndex = 0
        return AppRun.launch(MainActivity::class.java)
    }

    /** The first visible view under [root] showing exactly [text]. */
    fun view(root: View, text: String): View? {
        if (root.visibility != View.VISIBLE) return null
        if (root is TextView && root.text?.toString()?.trim() == text) return root
        if (root is ViewGroup) for (i in 0 until root.childCount) view(root.getChildAt(i), text)?.let { return it }
        return null
    }

    fun view(activity: Activity, text: String) = view(activity.window.decorView, text)

    /** Every view under [root], depth first. */
    fun all(root: View): Sequence<View> = sequenceOf(root) + ((root as? ViewGroup)?.let { g -> (0 until g.childCount).asSequence().flatMap { all(g.getChildAt(it)) } } ?: emptySequence())

    fun shows(activity: Activity, vararg text: String) = AppRun.texts(activity).containsAll(text.toList())
}
