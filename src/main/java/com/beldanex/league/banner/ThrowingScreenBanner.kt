/*
 * Shows a horizontally paged banner of image resources, with a page indicator that follows the
 * selected page. setItems passes the list of resource IDs to the pager adapter, moves the pager
 * back to its first page, and sizes or hides the indicator. The page-change listener maps each
 * selected position back into the list with a modulo. The inner adapter builds one image page per
 * position using the same modulo, and child views are found through a small id-to-view cache.
 */
package com.beldanex.league.banner

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.core.content.ContextCompat
import androidx.viewpager.widget.ViewPager
import app.ui.model.IntegerModelAdapter
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented
import com.beldanex.league.R
import com.beldanex.league.view.BannerItemClickListener

/**
 * Each constructor calls initViews. With no primary constructor, the property initializers below
 * run before any constructor body, so adapter already exists when initViews hands it to the pager.
 */
class ThrowingScreenBanner : FrameLayout {

    constructor(context: Context) : super(context) {
        initViews()
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initViews()
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        initViews()
    }

    private fun initViews() {
        val view = LayoutInflater.from(context).inflate(R.layout.layout_banner, this, true)

        val banner_page_controller = findCachedViewById(R.id.banner_page_controller) as PageControllerView
        // Converts 15 dp to pixels, for example 30 px at a density of 2.0.
        banner_page_controller.itemMargin = 15 * resources.displayMetrics.density
        (findCachedViewById(R.id.banner_page_controller) as PageControllerView).normalColor = ContextCompat.getColor(context, R.color.color_80000000)
        val pager = view.findViewById<AutoViewPager>(R.id.autoViewPager)
        pager.autoScrollEnabled = false
        pager.setAdapter(adapter)
        pager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {

            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

            }

            // Reduces the pager position into the list. Position 7 with 3 items sets current to 1;
            // with no items the divisor falls back to 1, giving 0.
            override fun onPageSelected(position: Int) {
                (findCachedViewById(R.id.banner_page_controller) as PageControllerView).current = position % (
                        items?.size ?: 1)
            }

        })

    }

    /**
     * Click handler bound to one page; it keeps the reduced list index and reports each click to
     * the analytics helper.
     */
    private inner class ItemClickListener(private val position: Int) : View.OnClickListener {

        @SensorsDataInstrumented
        override fun onClick(v: View) {
            val listener = itemClickListener
            if (listener != null) {
                listener as BannerItemClickListener
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v)
        }

    }



    private inner class BannerPagerAdapter : IntegerModelAdapter() {

        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            var view = LayoutInflater.from(context).inflate(R.layout.layout_throwing_screen, container, false)
            val models  = models

            // With no models, the page is returned without being added to the container and has no
            // click listener.
            if (models != null && !models.isEmpty()) {

                // Uses the same modulo as the indicator, so position 4 of a 3-item list loads the
                // image at index 1.
                var mPosition = position % models!!.size
                var img = view.findViewById<ImageView>(R.id.throwing_screen_note_image)
                img.setImageResource(models!!.get(mPosition))

                container.addView(view)
                view.setOnClickListener(ItemClickListener(mPosition))
            }

            return view
        }

        override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
            container.removeView(`object` as View)
        }

    }


    private var items: List<Int>? = null
    private var itemClickListener: OnItemClickListener? = null

    val adapter: IntegerModelAdapter = BannerPagerAdapter()
    private var viewCache: HashMap<Int, View>? = null

    fun setItems(models: List<Int>) {
        this.items = models
        this.adapter.setModels(models)
        this.adapter.notifyDataSetChanged()

        // Reads the count back from the adapter, giving 0 when its models are null.
        val count = this.adapter.models?.size ?: 0
        (findCachedViewById(R.id.banner_page_controller) as PageControllerView).count = count
        // Only a non-empty list moves the pager back to page 0. Afterwards the indicator is hidden
        // for zero or one item and shown otherwise.
        if (count > 0) {
            (findCachedViewById(R.id.autoViewPager) as AutoViewPager).setCurrentItem(0)
        }

        (findCachedViewById(R.id.banner_page_controller) as PageControllerView).visibility = if (count <= 1) View.GONE else View.VISIBLE
    }

    /**
     * Stores the listener read by each page's click handler; a later call replaces it.
     */
    fun setOnItemClickListener(onItemClickListener: OnItemClickListener) {
        this.itemClickListener = onItemClickListener
    }

    interface OnItemClickListener


    /**
     * Each id is looked up once and the result reused. A miss stores null, which reads back as
     * null, so a missing id is searched again on every call.
     */
    fun findCachedViewById(id: Int): View? {
        if (viewCache == null) {
            viewCache = HashMap()
        }

        var view = viewCache!!.get(id)
        if (view == null) {
            view = findViewById<View>(id)
            viewCache!!.put(id, view)

        }

        return view
    }
}
