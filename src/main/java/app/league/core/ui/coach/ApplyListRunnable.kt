package app.league.core.ui.coach

import com.beldanex.league.main.frament.CoachFragment
import com.beldanex.league.model.Coach

/**
 * A new coach list reached the page: its coach's follow state is taken from the list.
 */
class ApplyListRunnable(private val fragment: CoachFragment, private val coaches: ArrayList<Coach>) : Runnable {
    override fun run() {
        val own = fragment.arguments?.get("bean") as? Coach ?: return
        val updated = coaches.firstOrNull { it.info?.id == own.info?.id } ?: return
        if (fragment.isAdded) fragment.updateFollowButton(updated.isFollow ?: 0)
    }
}
