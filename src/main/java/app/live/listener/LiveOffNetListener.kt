/*
 * Ties a LiveRoomActivity to LiveOffNetView.ContainerListener, overriding no members here.
 */
package app.live.listener

import com.beldanex.league.live.ui.LiveRoomActivity
import com.beldanex.league.view.LiveOffNetView

class LiveOffNetListener(val activity: LiveRoomActivity) : LiveOffNetView.ContainerListener {

}
