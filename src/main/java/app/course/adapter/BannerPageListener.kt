/*
 * Keeps a MagicIndicator in step with the banner ViewPager by passing every page-change callback
 * on to it, when one was given.
 */
package app.course.adapter

import android.util.Log
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProviders
import androidx.viewpager.widget.ViewPager
import app.ui.viewmodel.HomeViewModel
import net.lucode.hackware.magicindicator.MagicIndicator

class BannerPageListener(private val holder: HomeAdapter4.BannerHolder, val indicator: MagicIndicator?) : ViewPager.OnPageChangeListener {
    override fun onPageScrollStateChanged(state: Int) {
        indicator?.onPageScrollStateChanged(state)
    }

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
        indicator?.onPageScrolled(position, positionOffset, positionOffsetPixels)
    }

    override fun onPageSelected(position: Int) {
        Log.d("GGGDDY", "currentPosition:$position")
        // Only selecting page 0 triggers the notify. The HomeViewModel is looked up per activity,
        // so the holder's context must be a FragmentActivity. If there is no banner value, the
        // call is skipped.
        if (position == 0) ViewModelProviders.of(holder.context as FragmentActivity).get(HomeViewModel::class.java).getBannerLive()?.value?.notifyScrollListener()
        indicator?.onPageSelected(position)
    }
}
