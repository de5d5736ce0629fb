/*
 * Shows a feed of HomeData items, aliased as FeedItem, held in the inherited mDataList. Each
 * item's type maps to a placeholder, banner, loading, brand or tracker row, and unknown types fall
 * back to the brand layout. onBindViewHolder calls the LoadMoreAdapter version first, then fills
 * banners and brand images from the item's data. BrandHolder sizes its image from the screen width
 * and, on tap, starts one of two activities depending on the welfare bean's typeId.
 */
package app.course.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import app.base.ui.BaseViewHolder
import app.common2.LoadMoreAdapter
import app.course.holder.BannerHolder2
import app.course.holder.ItemClickTracker
import com.beldanex.league.main.frament.HomeData as FeedItem
import app.log.AppTextUtil
import app.util.ImageLoader
import com.beldanex.league.R
import com.beldanex.league.banner.Banner
import com.beldanex.league.base.FitApplication
import com.beldanex.league.main.KickActivity
import com.beldanex.league.main.PublicWelfareActivity
import com.beldanex.league.model.PublicWelfareResultBean

class WelfareAdapter(mContext: Context) : LoadMoreAdapter<FeedItem>(mContext) {

    var context: Context
    val inflater: LayoutInflater

    init {
        context = mContext
        inflater = LayoutInflater.from(context)
    }

    /**
     * The count is the list size alone, so a loading row appears only as a loadingType entry in
     * mDataList.
     */
    override fun getItemCount(): Int {
        return mDataList.size
    }

    override fun getItemViewType(position: Int): Int {
        val data = mDataList[position]
        // A null entry in mDataList throws here.
        return data!!.type
    }

    override fun onCreateViewHolder(parent: ViewGroup, type: Int): RecyclerView.ViewHolder {
        return if (type == FeedItem.placeholderType()) {
            val view = inflater.inflate(R.layout.item_header_placeholder, parent, false)
            PlaceholderHolder(view)
        } else if (type == FeedItem.bannerType()) {
            val layout = Banner(context)
            val dm = AppTextUtil.getDisplayMetrics(context, "mContext.resources")
            // Height is set at a 750:312 ratio of the screen width: a 1080px-wide screen gives
            // 449.28, truncated to 449.
            val height = (dm.widthPixels / 750f * 312).toInt()
            layout.setLayoutParams(ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height))
            BannerHolder2(context, layout, false)
        } else if (type == FeedItem.loadingType()) {
            val view = inflater.inflate(R.layout.item_list_loading, parent, false)
            PlaceholderHolder(view)
        } else if (type == FeedItem.brandType()) {
            val view = inflater.inflate(R.layout.item_brand, parent, false)
            BrandHolder(view)
        } else if (type == FeedItem.trackerType()) {
            val view = inflater.inflate(R.layout.item_enter_tracker, parent, false)
            ItemClickTracker(view)
        } else {
            val view = inflater.inflate(R.layout.item_brand, parent, false)
            BrandHolder(view)
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        super.onBindViewHolder(holder, position)
        if (holder is BannerHolder2) {
            val data = mDataList[position].data
            if (data != null) {
                // Banners are bound only for non-null data; otherwise the holder is left as it
                // was.
                holder.bindBanners(data)
            }
        } else if (holder is BrandHolder) {
            holder.bind(context, mDataList[position].data)
        }
    }

    /**
     * Used for both placeholder and loading rows; it has no binding.
     */
    inner class PlaceholderHolder(item: View) : BaseViewHolder(item)

    inner class BrandHolder(var rootView: View) : BaseViewHolder(rootView) {
        var brandImage: ImageView

        init {
            brandImage = rootView.findViewById(R.id.brand_image)
        }

        fun bind(context: Context, o: Any?) {
            // Null or any other type clears the view's image and click listener, then returns.
            if (o == null || o !is PublicWelfareResultBean) {
                brandImage.setImageDrawable(null)
                brandImage.setOnClickListener(null)
                return
            }
            // Screen width minus a 15dp margin on each side, shown at a 345:100 ratio
            val screenWidth = AppTextUtil.getDisplayMetrics(context, "context.resources").widthPixels
            // At 1080px width and density 3.0 the margins come to 90px, so w is 990 and the height
            // 990 × 100 / 345 is 286 by integer division.
            val w = screenWidth - (30 * AppTextUtil.getAppDisplayMetrics(FitApplication.instance, "c", "c.resources").density + 0.5f).toInt()
            val layoutParams = brandImage.layoutParams
            layoutParams.width = w
            layoutParams.height = w * 100 / 345
            brandImage.setLayoutParams(layoutParams)
            // Loads with the adapter's context rather than the one passed to bind.
            ImageLoader.load(this@WelfareAdapter.context, o.icon_url, brandImage)
            val welfare = o
            brandImage.setOnClickListener { v ->
                if (welfare.typeId == "6") {
                    KickActivity.start(context, welfare)
                } else {
                    PublicWelfareActivity.start(context, welfare)
                }
            }
        }
    }

}
