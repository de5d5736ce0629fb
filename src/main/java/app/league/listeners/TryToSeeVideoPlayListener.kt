/*
 * Supplies the adapter's play callback, holding a reference to the activity and adding no members
 * of its own.
 */
package app.league.listeners

import app.course.adapter.TryToSeeAdapter
import com.beldanex.league.main.TryToSeeAreaActivity

class TryToSeeVideoPlayListener(val activity: TryToSeeAreaActivity) :
    TryToSeeAdapter.PlayCallback {

}
