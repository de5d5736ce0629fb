/*
 * Builds the activity's try-to-see screen from the returned list of beans. Each bean becomes a
 * tab, and its items are flattened into one valueList with a recorded start index per tab. Every
 * item is tagged with a view type. The callback then creates the tabs with icons and dividers, and
 * sets up the RecyclerView and its spacing. It also creates the shared video player and adapter,
 * and wires the tab, scroll, orientation, state, exit and play listeners to them. All of this runs
 * only when errCode is 0 and data is non-null.
 */
package app.league.listeners

import android.graphics.ColorMatrix
import android.graphics.ColorMatrixColorFilter
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import app.course.adapter.TryToSeeAdapter
import app.net.ApiClient
import app.util.SpaceItemDecoration as ItemSpaceDecoration
import com.bumptech.glide.Glide
import com.example.videoplayer.VideoPlayerView
import com.google.android.material.tabs.TabLayout
import com.beldanex.league.R
import com.beldanex.league.base.FitApplication
import com.beldanex.league.main.TryToSeeAreaActivity
import com.beldanex.league.model.TryToSeeBean
import com.beldanex.league.model.TryToSeeTabData

class TryToSeeDataCallback(private val activity: TryToSeeAreaActivity) : ApiClient.RequestCallback {

    override fun requestFinished(errCode: Int, data: Any?, errMsg: String?) {
        if (errCode == 0 && data != null) {
            val dataList = data as ArrayList<TryToSeeBean>
            val len = dataList.size
            for (i in 0 until len) {
                val bean = dataList[i]
                // indexList stores where each tab's section starts in valueList. For example,
                // beans with 3 and 2 items give indexList [0, 3] and five values.
                if (i == 0) activity.indexList.add(0)
                else activity.indexList.add(activity.valueList.size)
                val title = bean.title
                val imageUrl = bean.selectIcon
                activity.tabDataList.add(TryToSeeTabData(title, imageUrl))
                val itemLen = bean.value.size
                for (k in 0 until itemLen) {
                    val tryToSeeValue = bean.value[k]
                    // Only the first item of each bean is marked to show a head.
                    if (k == 0) tryToSeeValue.isShowHead = true
                    else tryToSeeValue.isShowHead = false
                    // Every item of a bean with isLast 1 is a head item. Otherwise an item becomes
                    // a footer image when videoImageFooter is non-empty, and a course video when
                    // it is not.
                    if (bean.isLast == 1) {
                        tryToSeeValue.type = TryToSeeAreaActivity.ITEM_HEAD
                    } else {
                        val key = tryToSeeValue.videoImageFooter
                        if (key != null && key.isNotEmpty()) {
                            tryToSeeValue.type = TryToSeeAreaActivity.ITEM_FOOTER_IMAGE
                        } else {
                            tryToSeeValue.type = TryToSeeAreaActivity.ITEM_COURSE_VIDEO
                        }
                    }
                    activity.valueList.add(tryToSeeValue)
                }
            }
            // More than four tabs switch the layout to scrollable and show the tab_right_note
            // indicator; four or fewer are fixed and hide it.
            if (activity.tabDataList.size > 4) {
                activity.findViewById<ImageView>(R.id.tab_right_note).visibility = View.VISIBLE
                activity.findViewById<TabLayout>(R.id.try_to_see_tabs).tabMode =
                    TabLayout.MODE_SCROLLABLE
            } else {
                activity.findViewById<ImageView>(R.id.tab_right_note).visibility = View.GONE
                activity.findViewById<TabLayout>(R.id.try_to_see_tabs).tabMode =
                    TabLayout.MODE_FIXED
            }
            // colour matrix that keeps only the alpha channel, so the selected icon turns black
            activity.mArrayColor = FloatArray(4 * 5)
            // Index 18 is row 3, column 3 of the 4x5 matrix, which copies input alpha to output
            // alpha, while every colour row is zero.
            for (i in activity.mArrayColor.indices) {
                activity.mArrayColor[i] = if (i == 18) 1f else 0f
            }
            val tabDataLen = activity.tabDataList.size
            for (i in 0 until tabDataLen) {
                // Tabs are appended, so getTabAt(i) returns the tab just added only if the tab
                // layout started out empty.
                activity.findViewById<TabLayout>(R.id.try_to_see_tabs)
                    .addTab(activity.findViewById<TabLayout>(R.id.try_to_see_tabs).newTab())
                val tabAt = activity.findViewById<TabLayout>(R.id.try_to_see_tabs).getTabAt(i)
                if (tabAt != null) {
                    val item = activity.tabDataList[i]
                    val v = LayoutInflater.from(activity).inflate(2131493210, null)
                    val title = v.findViewById<TextView>(R.id.tab_title)
                    val padding = title.paddingBottom
                    val imageView = v.findViewById<ImageView>(R.id.tab_image)
                    title.text = item.title
                    // A null or empty icon URL hides the image; otherwise Glide loads it.
                    if (item.imageUrl == null || item.imageUrl.isEmpty()) imageView.visibility =
                        View.GONE
                    else {
                        imageView.visibility = View.VISIBLE
                        Glide.with(activity).load(item.imageUrl).into(imageView)
                    }
                    // The first tab starts as the selected one, so its icon gets the alpha-only
                    // filter, while every other icon is fully desaturated to grey.
                    if (i == 0) {
                        val matrix = ColorMatrix()
                        matrix.set(activity.mArrayColor)
                        imageView.colorFilter = ColorMatrixColorFilter(matrix)
                    } else {
                        val matrix = ColorMatrix()
                        matrix.setSaturation(0f)
                        imageView.colorFilter = ColorMatrixColorFilter(matrix)
                    }
                    tabAt.customView = v
                }
            }

            // Assumes the TabLayout's first child is the LinearLayout that holds the tab views, so
            // dividers can be drawn between tabs.
            val tabStrip =
                activity.findViewById<TabLayout>(R.id.try_to_see_tabs).getChildAt(0) as LinearLayout
            tabStrip.showDividers = LinearLayout.SHOW_DIVIDER_MIDDLE
            tabStrip.dividerDrawable =
                ContextCompat.getDrawable(activity, 2131231187)
            val dividerPadding =
                (0.5f + 11 * FitApplication.context.resources.displayMetrics.density).toInt()
            tabStrip.dividerPadding = dividerPadding


            activity.findViewById<RecyclerView>(R.id.try_to_see_view).layoutManager =
                activity.layoutManager
            val rescueSpacing =
                (0.5f + 47 * FitApplication.context.resources.displayMetrics.density).toInt()
            activity.findViewById<RecyclerView>(R.id.try_to_see_view)
                .addItemDecoration(ItemSpaceDecoration(rescueSpacing))
            // The single player is created here and shared with the adapter, so it must exist
            // before the adapter is built.
            activity.videoPlayerView = VideoPlayerView(activity).apply {
                setUserController(true)
                setResizeMode(0)
            }
            activity.adapter = TryToSeeAdapter(activity, activity.videoPlayerView!!)
            activity.adapter?.setData(activity.valueList)
            activity.findViewById<RecyclerView>(R.id.try_to_see_view).adapter = activity.adapter
            activity.findViewById<ImageView>(R.id.tab_right_note)
                .setOnClickListener(TryToSeeNextClickListener(activity))
            activity.findViewById<TabLayout>(R.id.try_to_see_tabs)
                .addOnTabSelectedListener(TryToSeeTabListener(activity))
            activity.findViewById<RecyclerView>(R.id.try_to_see_view)
                .addOnScrollListener(TryToSeeScrollListener(activity))
            // A view cache size of 0 means items scrolled off screen are not held in the view
            // cache.
            activity.findViewById<RecyclerView>(R.id.try_to_see_view).setItemViewCacheSize(0)
            activity.videoPlayerView?.setOrientationChangeListener(TryToSeeFullScreenListener(activity))
            activity.videoPlayerView!!.setStateListener(TryToSeePlayStateListener(activity))
            activity.videoPlayerView!!.setVideoBackListener(PlayerExitListener(activity))
            // Set last, once the adapter exists; the `?.` skips the assignment if the adapter is
            // null.
            activity.adapter?.playCallback = TryToSeeVideoPlayListener(activity)
        }
    }
}
