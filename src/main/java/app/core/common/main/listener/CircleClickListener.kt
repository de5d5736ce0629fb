package app.core.common.main.listener

import com.beldanex.league.main.frament.PersonalFragment
import net.lucode.hackware.magicindicator.buildins.circlenavigator.CircleNavigator

/**
 * A tap on an indicator circle shows that coach's page.
 */
class CircleClickListener(private val parent: PersonalFragment) : CircleNavigator.OnCircleClickListener {
    override fun onClick(index: Int) {
        PersonalFragment.getViewPager(parent).currentItem = index
    }
}
