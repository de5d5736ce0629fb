package app.core.common.main.listener

import com.beldanex.league.main.frament.PersonalFragment

/**
 * Starts the course list at its first course.
 */
class ScrollRunnable(private val parent: PersonalFragment) : Runnable {
    override fun run() {
        PersonalFragment.getRecyclerView(parent).scrollToPosition(0)
    }
}
