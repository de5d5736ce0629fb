/*
 * Ties a LiveRoomActivity to RankTitleView.OnMoreClickListener, overriding no members here.
 */
package app.live.listener

import com.beldanex.league.live.ui.LiveRoomActivity
import com.beldanex.league.view.RankTitleView

class RankTitleListener(private val activity: LiveRoomActivity) : RankTitleView.OnMoreClickListener {

}
