/*
 * Keeps the personal-information screen in step with the selected ViewPager page. It stores the
 * position as currentStep and sets the title, button label and navigation icon for that page. Only
 * page selection is handled; the other two callbacks are empty.
 */
package app.league.listeners

import android.widget.Button
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import com.beldanex.league.R
import com.beldanex.league.main.CompletePersonalInformationActivity

class CompleteInfoPageListener(private val activity: CompletePersonalInformationActivity) :
    ViewPager.OnPageChangeListener {

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
    }

    override fun onPageSelected(position: Int) {
        // CompleteInfoClickListener reads this value to decide when to collect height and weight.
        activity.currentStep = position
        when (position) {
            // The first page gets its own title and button label.
            0 -> {
                val title = activity.findViewById<TextView>(R.id.complete_info_title)
                title.text = "\u5185\u5bb9\u504f\u597d\u9009\u62e9"
                val btn = activity.findViewById<Button>(R.id.complete_info_btn)
                btn.text = "\u786e \u8ba4"
                activity.setNavigationIcon(2131230946)
                activity.refreshMenu()
            }
            // Pages 1 to 3 share a title and button label, and refresh the menu.
            1, 2, 3 -> {
                val title = activity.findViewById<TextView>(R.id.complete_info_title)
                title.text = "\u5b8c\u5584\u4e2a\u4eba\u4fe1\u606f"
                val btn = activity.findViewById<Button>(R.id.complete_info_btn)
                btn.text = "\u4e0b\u4e00\u6b65"
                activity.refreshMenu()
                // Pages 2 and 3 share a navigation icon, while page 1 uses the same icon as page
                // 0.
                if (position == 2 || position == 3) {
                    activity.setNavigationIcon(2131624048)
                } else {
                    activity.setNavigationIcon(2131230946)
                }
            }
            else -> {
                val title = activity.findViewById<TextView>(R.id.complete_info_title)
                title.text = "\u5b8c\u5584\u4e2a\u4eba\u4fe1\u606f"
                val btn = activity.findViewById<Button>(R.id.complete_info_btn)
                btn.text = "\u5b8c \u6210"
                activity.setNavigationIcon(2131624048)
            }
        }
    }

    override fun onPageScrollStateChanged(state: Int) {
    }
}
