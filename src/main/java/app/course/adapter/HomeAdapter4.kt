/*
 * A two-row RecyclerView adapter for the home screen: row 0 is a header with the tab indicator,
 * avatar, name and membership line, and row 1 holds a ViewPager of course pages backed by
 * HomePagerAdapter. Binding the header stores its MagicIndicator in a field that the banner bind
 * later hands to a new BannerPageListener, so the tabs follow swipes only if the header binds
 * first. Constructing a BannerHolder creates pagerAdapter. Each banner bind then pushes tabModel
 * and titles into that adapter. The header's background colour comes from the activity's
 * HeadLiveModel, and while the banner row is attached it publishes its root view into
 * HomeViewModel.
 */
package app.course.adapter

import android.content.Context
import android.graphics.Color
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import app.base.ui.BaseViewHolder
import com.alibaba.fastjson.JSONArray as JsonArray
import app.ui.viewmodel.PullRefreshViewModel as HeadLiveModel
import app.ui.viewmodel.HomeViewModel
import app.util.ImageLoader
import com.google.android.exoplayer2.scheduler.PlatformScheduler
import com.beldanex.league.R
import com.beldanex.league.base.FitApplication
import com.beldanex.league.main.MainActivity
import com.beldanex.league.session.SessionManager
import com.beldanex.league.view.NestedScrollLayout2
import java.util.Date
import unnamed.MainHeaderClickListener
import net.lucode.hackware.magicindicator.MagicIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator

/**
 * Both holders cast their context to FragmentActivity for ViewModel and fragment manager lookups,
 * so the adapter needs an activity context.
 */
class HomeAdapter4(private val context: Context, root: NestedScrollLayout2?) : RecyclerView.Adapter<BaseViewHolder>() {
    /**
     * Height in pixels given to the banner pager on every banner bind. It stays 0 until a caller
     * sets it.
     */
    var viewPagerHeight: Int = 0
    /**
     * Points at the banner pager after its first bind so code outside the adapter can reach it. It
     * is null before that.
     */
    var viewPager: ViewPager? = null
    /**
     * Captured during the header bind and passed to each BannerPageListener. It stays null if the
     * banner row binds before the header.
     */
    private var magicIndicator: MagicIndicator? = null
    /**
     * Copied into pagerAdapter.courseList on each banner bind, so a new value shows only after the
     * banner row is rebound.
     */
    var tabModel: JsonArray? = null
    /**
     * Assigned in BannerHolder's init, so it is null until a banner holder exists. Each new banner
     * holder replaces it.
     */
    var pagerAdapter: HomePagerAdapter? = null

    override fun onCreateViewHolder(p0: ViewGroup, p1: Int): BaseViewHolder {
        // The view type equals the position, so type 0 inflates the header and any other type
        // inflates the banner layout.
        return when (p1) {
            0 -> FirstHolder(context, LayoutInflater.from(context).inflate(R.layout.item_home_first, p0, false))
            else -> BannerHolder(context, LayoutInflater.from(context).inflate(R.layout.item_home_second, p0, false))
        }
    }

    override fun getItemCount(): Int {
        // Fixed at two rows: the header at position 0 and the banner at position 1.
        return 2
    }

    override fun getItemViewType(position: Int): Int {
        return position
    }

    override fun onBindViewHolder(holder: BaseViewHolder, p1: Int) {
        when (holder) {
            is FirstHolder -> {
                magicIndicator = holder.magicIndicator
                // Every bind builds a new navigator, which replaces the previous one. Its tabs
                // come from a TabNavigatorAdapter built on this holder.
                val navigator = CommonNavigator(holder.context)
                navigator.scrollPivotX = 0.65f
                navigator.adapter = TabNavigatorAdapter(holder)
                holder.magicIndicator.navigator = navigator

                val headLiveModel = ViewModelProviders.of(holder.context as FragmentActivity).get(HeadLiveModel::class.java)
                // 先移除再注册，避免重复绑定时同一观察者被添加两次
                headLiveModel.getIndexLive()?.removeObserver(holder.colorObserver)
                headLiveModel.getIndexLive()?.observe(holder.context as FragmentActivity, holder.colorObserver)

                // Logged-in users get their avatar, name and a membership line picked from the
                // current user's flags. Logged-out users get a placeholder avatar and the login
                // prompt.
                if (SessionManager.manager.isLoggedIn) {
                    ImageLoader.loadUrl(holder.context, SessionManager.manager.currentUser?.headUrl, holder.profileImage)
                    // Names longer than 5 characters are cut to their first 5 plus "...". For
                    // example, a 7-character name shows 5 characters and the dots, while a
                    // 5-character name shows in full.
                    holder.nameText.text = if (SessionManager.manager.currentUser?.name!!.length > 5) "${SessionManager.manager.currentUser?.name.toString().substring(0, 5)}..." else SessionManager.manager.currentUser?.name ?: ""

                    holder.vipImage.visibility = View.VISIBLE
                    // When logged in, the click handler goes on vipImage with code 0. The
                    // logged-out branch puts code 1 on vipButton instead.
                    holder.vipImage.setOnClickListener(MainHeaderClickListener(0, holder))

                    // There are three cases: VIP and paid, VIP but not paid, and everything else.
                    // Both VIP cases require expiredDate to be non-null.
                    if (SessionManager.manager.currentUser!!.isVip && SessionManager.manager.currentUser!!.isPayed) {
                        // A negative result is shown as 0 days.
                        val day = PlatformScheduler.a(Date(), SessionManager.manager.currentUser!!.expiredDate!!)
                        holder.vipCountText.text = "会员期剩余${if (day < 0) 0 else day}天"

                        holder.vipImage.visibility = View.VISIBLE
                        holder.vipImage.setImageResource(R.drawable.ic_vip)
                        // Sizes are dp converted to pixels with rounding. At density 2.0, 36 dp
                        // gives 36*2+0.5 = 72.5, which becomes 72 px wide, and 24 dp gives 48 px
                        // high. The left margin works out to 0.
                        holder.vipImage.layoutParams = (holder.vipImage.layoutParams as LinearLayout.LayoutParams).apply {
                            width = (36 * FitApplication.getContext().resources.displayMetrics.density + .5f).toInt()
                            height = (24 * FitApplication.getContext().resources.displayMetrics.density + .5f).toInt()
                            setMargins((0 * FitApplication.getContext().resources.displayMetrics.density + .5f).toInt(), 0, 0, 0)
                        }
                    } else if (SessionManager.manager.currentUser!!.isVip && !SessionManager.manager.currentUser!!.isPayed) {
                        val day = PlatformScheduler.a(Date(), SessionManager.manager.currentUser!!.expiredDate!!)
                        holder.vipCountText.text = "体验期剩余${if (day < 0) 0 else day}天"
                        holder.setVipBadge()
                    } else {
                        // The first text appears only for a user with isGotGift == 1 who is not
                        // VIP. Every other user gets the same text as the logged-out state.
                        holder.vipCountText.text = if (SessionManager.manager.currentUser != null && SessionManager.manager.currentUser?.isGotGift == 1 && !SessionManager.manager.currentUser!!.isVip) "加入会员，更多精彩" else "你有一个会员待领取"
                        holder.setVipBadge()
                    }

                } else {
                    ImageLoader.loadResource(holder.context, holder.profileImage, R.drawable.ic_head_portrait_kong)
                    holder.nameText.text = holder.context.getString(R.string.app_head_login)

                    holder.vipImage.visibility = View.INVISIBLE
                    holder.setVipBadge()

                    holder.vipButton.setOnClickListener(MainHeaderClickListener(1, holder))
                    holder.vipCountText.text = "你有一个会员待领取"
                }
            }
            is BannerHolder -> {
                // The pager's layout params must be LinearLayout.LayoutParams, otherwise the cast
                // throws.
                holder.bannerPager.layoutParams = (holder.bannerPager.layoutParams as LinearLayout.LayoutParams).apply { height = viewPagerHeight }
                if (pagerAdapter != null) {
                    pagerAdapter!!.courseList = tabModel
                    Log.d("GEQQQQ", "444444 $tabModel")
                    pagerAdapter!!.notifyDataSetChanged()
                }

                if (pagerAdapter != null) {
                    // The titles are cleared before the copy, so repeated binds never duplicate
                    // them.
                    pagerAdapter!!.titles.clear()
                    pagerAdapter!!.titles.addAll(titles)
                }
                pagerAdapter?.notifyDataSetChanged()
                // A rebind (user or course updates) keeps the pages: setting the adapter again would
                // destroy and rebuild every page fragment.
                if (holder.bannerPager.adapter !== pagerAdapter) holder.bannerPager.adapter = pagerAdapter
                // The selected page is restored from MainActivity.currentPageIndex on every bind.
                holder.bannerPager.currentItem = MainActivity.currentPageIndex

                val indicator = magicIndicator
                // The old listener is removed before the new one is added. Otherwise each rebind
                // would stack another listener that forwards every callback to the indicator
                // again.
                holder.pageListener?.let { holder.bannerPager.removeOnPageChangeListener(it) }
                holder.pageListener = BannerPageListener(holder, indicator)
                holder.bannerPager.addOnPageChangeListener(holder.pageListener!!)
                viewPager = holder.bannerPager
                // A limit equal to the title count (5) keeps every page alive once it has been
                // created.
                viewPager?.offscreenPageLimit = titles.size
            }
        }
    }

    /**
     * This class is inner so its click handlers and navigator can reach the enclosing adapter
     * through homeAdapter.
     */
    inner class FirstHolder(val context: Context, item: View) : BaseViewHolder(item) {
        val homeAdapter get() = this@HomeAdapter4
        val magicIndicator: MagicIndicator = itemView.findViewById(R.id.magic_indicator)
        val tabContainer: LinearLayout = itemView.findViewById(R.id.ll_header_search_view_container)
        val profileImage: ImageView = itemView.findViewById(R.id.iv_head_profile)
        val nameText: TextView = itemView.findViewById(R.id.tv_head_name)
        val vipImage: ImageView = itemView.findViewById(R.id.iv_head_vip)
        val vipButton: LinearLayout = itemView.findViewById(R.id.ll_head_vip_container)
        val vipCountText: TextView = itemView.findViewById(R.id.tv_head_vip)

        /**
         * One instance is kept per holder so the remove-then-observe in onBindViewHolder finds the
         * same object. A null value leaves the background unchanged. Otherwise alpha is dropped
         * and each channel becomes two hex digits. For example, red 10, green 255 and blue 0 give
         * "a", "ff" and "0", which are padded to "#0aff00", and parseColor reads that as opaque.
         */
        val colorObserver = Observer<Int?> { t ->
            Log.d("RRRRRRL", " g:  $t")
            if (t != null) {
                val tRR = Integer.toHexString(Color.red(t))
                val tGG = Integer.toHexString(Color.green(t))
                val tBB = Integer.toHexString(Color.blue(t))
                tabContainer.setBackgroundColor(
                    Color.parseColor(StringBuilder().append('#').append(StringBuffer().append(if (tRR.length == 1) "0$tRR" else tRR).append(if (tGG.length == 1) "0$tGG" else tGG).append(if (tBB.length == 1) "0$tBB" else tBB).toString()).toString()))
            }
        }

        /**
         * Shows vipImage as the round_textview badge at 53x16 dp with a 9 dp left margin. At
         * density 3.0 that is 159x48 px (53*3+0.5 = 159.5, so 159) with a 27 px margin.
         */
        fun setVipBadge() {
            vipImage.visibility = View.VISIBLE
            vipImage.setImageResource(R.drawable.round_textview)
            vipImage.layoutParams = (vipImage.layoutParams as LinearLayout.LayoutParams).apply {
                width = (53 * FitApplication.getContext().resources.displayMetrics.density + .5f).toInt()
                height = (16 * FitApplication.getContext().resources.displayMetrics.density + .5f).toInt()
                setMargins((9 * FitApplication.getContext().resources.displayMetrics.density + .5f).toInt(), 0, 0, 0)
            }
        }
    }

    inner class BannerHolder(val context: Context, item: View) : BaseViewHolder(item) {
        val bannerPager: ViewPager = itemView.findViewById(R.id.vp_banner)
        private var bannerViewModel: HomeViewModel? = null
        var pageListener: ViewPager.OnPageChangeListener? = null

        init {
            // Each construction creates a new HomePagerAdapter on the activity's
            // supportFragmentManager and stores it in the adapter-wide pagerAdapter field,
            // replacing any earlier one.
            pagerAdapter = (context as FragmentActivity).supportFragmentManager.let { HomePagerAdapter(it) }
            bannerViewModel = (context as FragmentActivity).let { ViewModelProviders.of(it).get(HomeViewModel::class.java) }
        }

        init {
            // HomeViewModel's root value holds itemView only while it is attached to a window.
            // Detaching sets it back to null.
            itemView.addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
                override fun onViewAttachedToWindow(view: View) {
                    bannerViewModel?.getRootLive()?.value = itemView
                }

                override fun onViewDetachedFromWindow(view: View) {
                    bannerViewModel?.getRootLive()?.value = null
                }
            })
        }
    }

    /**
     * Five fixed tab titles. Their count sets offscreenPageLimit, and they are copied into
     * pagerAdapter.titles on each banner bind.
     */
    val titles = ArrayList<String>().apply {
        this.add("全部课程")
        this.add("燃脂塑形")
        this.add("体态调整")
        this.add("舒缓减压")
        this.add("局部塑形")
    }
}
