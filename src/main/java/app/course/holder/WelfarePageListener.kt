/*
 * On each page selection, asks the fragment at position 1 to load courses for the new page if it
 * is a PublicWelfareFragment that is not yet ready.
 */
package app.course.holder

import androidx.viewpager.widget.ViewPager
import app.log.AppTextUtil
import com.beldanex.league.main.frament.PublicWelfareFragment

internal class WelfarePageListener(private val host: TabPagerViewHolder) : ViewPager.OnPageChangeListener {

    override fun onPageScrolled(i: Int, v: Float, i1: Int) {

    }

    override fun onPageSelected(i: Int) {
        AppTextUtil.logDebugConcat("GG:", i, "HHGGGGGS")
        val fr2 = host.activity?.getFragmentAt(1)
        if (fr2 != null && fr2 is PublicWelfareFragment && !fr2.ready) {
            host.activity?.lastIndex = i
            // The zero-delay post runs the load after this callback returns, once lastIndex
            // already holds the page.
            host.viewPager?.postDelayed(PubWelfareTask(fr2, i), 0)
        }
    }

    override fun onPageScrollStateChanged(i: Int) {

    }

    internal class PubWelfareTask(private val page: PublicWelfareFragment, private val index: Int) : Runnable {

        override fun run() {
            // Checked at run time, since the fragment can be detached between posting and running.
            if (page.isAdded) {
                page.loadCoursesAt(index)
            }
        }
    }
}
