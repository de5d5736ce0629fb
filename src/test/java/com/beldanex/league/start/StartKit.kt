package com.beldanex.league.start

import android.app.Activity
import android.app.Dialog
import android.view.View
import android.view.ViewGroup
import com.beldanex.league.AppRun
import com.beldanex.league.overlay.OverlayView
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** What the start tests share: their own users (phone numbers 1381100xxxx) and the overlay dialogs on screen. */
object StartKit {
    private var last = 0

    /** A number no test has used yet: the server does not know it, so it logs in as a new user. */
    fun phone() = "1381100%04d".format(++last)

    /** Logs a new user in through the app's SMS login and returns the number. */
    fun newUser() = phone().also { AppRun.login(it) }

    private fun overlayOf(dialog: Dialog) = dialog.findViewById<ViewGroup>(android.R.id.content)?.getChildAt(0) as? OverlayView

    /** The names (popName) of the overlay dialogs showing, oldest first. */
    fun overlays(): List<String> = ShadowDialog.getShownDialogs().filter { it.isShowing }.mapNotNull { overlayOf(it)?.tag as? String }

    /** Clicks the view [id] in the overlay [name] that is showing. */
    fun click(name: String, id: Int) {
        val overlay = ShadowDialog.getShownDialogs().filter { it.isShowing }.mapNotNull { overlayOf(it) }.last { it.tag == name }
        overlay.findViewById<View>(id).performClick()
    }

    /** The class names of the activities [from] (and the rest of the app) asked for since the last call, oldest first. */
    fun started(from: Activity): List<String> =
        generateSequence { shadowOf(from).nextStartedActivity }.map { it.component!!.className.substringAfterLast('.') }.toList()
}
