/*
 * Builds the tab strip for a MagicIndicator CommonNavigator, with one title per entry in the
 * parent holder's homeAdapter titles. Tapping a title moves that adapter's viewPager to the same
 * index. A fixed-size gradient line marks the selected tab. Titles and pages share indices, so the
 * titles list and the pager's pages have to stay in the same order.
 */
package app.course.adapter

import android.content.Context
import android.graphics.Color
import android.view.animation.AccelerateInterpolator
import android.view.animation.DecelerateInterpolator
import com.google.android.exoplayer2.scheduler.PlatformScheduler
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ScaleTransitionPagerTitleView

class TabNavigatorAdapter(val parentHolder: HomeAdapter4.FirstHolder) : net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter() {

    /**
     * The tab count follows the titles list live. After that list changes, the navigator has to be
     * notified before it redraws.
     */
    override fun getCount(): Int = parentHolder.homeAdapter.titles.size

    override fun getTitleView(context: Context, index: Int): net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView {
        val colorTransitionPagerTitleView = ScaleTransitionPagerTitleView(context)
        colorTransitionPagerTitleView.text = parentHolder.homeAdapter.titles[index]
        // Unselected titles are white with an alpha of F5, and selected ones are fully opaque
        // white. The scale view also changes the title size as selection moves.
        colorTransitionPagerTitleView.normalColor = Color.parseColor("#F5FFFFFF")
        colorTransitionPagerTitleView.selectedColor = Color.parseColor("#FFFFFFFF")
        // If viewPager is still null when a title is tapped, the safe call skips it and nothing
        // happens.
        colorTransitionPagerTitleView.setOnClickListener { parentHolder.homeAdapter.viewPager?.setCurrentItem(index) }
        return colorTransitionPagerTitleView
    }

    override fun getIndicator(context: Context): net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator {
        return LinePagerIndicator(context).apply {
            // MODE_EXACTLY draws the line at the fixed lineWidth below, whatever the width of the
            // title text.
            mode = LinePagerIndicator.MODE_EXACTLY
            // Height, width and corner radius each come from PlatformScheduler.a called with the
            // context and 6, 25 and 3.
            lineHeight = PlatformScheduler.a(context, 6.0).toFloat()
            lineWidth = PlatformScheduler.a(context, 25.0).toFloat()
            roundRadius = PlatformScheduler.a(context, 3.0).toFloat()
            // The two interpolators ease the line's leading and trailing edges differently while
            // the pager scrolls between tabs.
            startInterpolator = AccelerateInterpolator()
            endInterpolator = DecelerateInterpolator(2.0f)
            // The line is shaded across these two colours, in this order.
            setGradientColor(intArrayOf(Color.parseColor("#FF0FD8FF"), Color.parseColor("#FFE228EB")))
        }
    }
}
