package app.core.common.main.listener

import androidx.recyclerview.widget.RecyclerView
import com.beldanex.league.main.frament.PersonalFragment

/**
 * Scrolling the course list up brings the whole list into view by scrolling the page to its end.
 */
class ScrollListener(private val parent: PersonalFragment) : RecyclerView.OnScrollListener() {
    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        if (dy > 0) {
            parent.scrollContentDown()
        }
    }
}
