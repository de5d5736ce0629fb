/*
 * Implements CoachExpandListener for the coach note with empty onExpand, onCollapse and onToggle,
 * so expanding or collapsing triggers no extra work.
 */
package app.league.listeners

import app.ui.widgets.CoachExpandListener
import com.beldanex.league.main.CoachDetaileActivity

class CoachExpandCallback(private val activity: CoachDetaileActivity) : CoachExpandListener {

    override fun onExpand() {
    }

    override fun onCollapse() {
    }

    override fun onToggle() {
    }
}
