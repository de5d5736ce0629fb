/*
 * Shows one PublicWelfareResultBean as a header image that switches between two pictures, with
 * share and expand buttons. bind acts only when the bean has at least two images. It picks image 1
 * when expanded and image 0 otherwise, and copies that image's size into the bean. It then sizes
 * the view to keep the image's aspect ratio, loads the image, and preloads the other one. The
 * expand button flips expanded and calls refreshAdapter on PublicWelfareActivity; the matching
 * image is chosen the next time bind runs. The share button stores and tracks a
 * ClickShareCourseDate, then opens WebActivity on a URL built from the bean's typeId.
 */
package app.course.holder

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import app.base.ui.BaseViewHolder
import app.common2.AppConfig
import app.device.TagRepository
import app.util.ImageLoader
import app.util.ShareManager
import com.bumptech.glide.Glide
import com.google.android.exoplayer2.scheduler.PlatformScheduler
import com.beldanex.league.R
import com.beldanex.league.base.FitApplication
import com.beldanex.league.main.PublicWelfareActivity
import com.beldanex.league.model.ClickShareCourseDate
import com.beldanex.league.model.PublicWelfareResultBean
import com.beldanex.league.web.WebActivity

class WelfareViewHolder(view: View) : BaseViewHolder(view), View.OnClickListener {

    /**
     * Kept per holder, not on the bean: true selects image index 1 and false selects index 0.
     */
    var expanded = false;

    private val context: Context

    private val headerImage: ImageView

    val shareButton: TextView?

    private val expandButton: TextView?

    init {
        // The click handlers cast this context, to PublicWelfareActivity for expand and to
        // Activity for share; any other context throws on click.
        context = itemView.context
        headerImage = view.findViewById(R.id.img_header)
        shareButton = view.findViewById(R.id.tv_share)
        expandButton = view.findViewById(R.id.tv_expand)
    }

    fun bind(item: Any?) {
        val bean = item as? PublicWelfareResultBean
        if (bean != null) {
            headerImage.setOnClickListener(this)
            // With null images or fewer than two, nothing is sized or loaded and no button
            // listeners are set, so the view keeps its previous state.
            if (bean.images != null && bean.images!!.size >= 2) {
                if (expanded) {
                    // Writes the chosen image's size into the bean, so the height and width read
                    // below match the current state.
                    bean.height = bean.images!![1].heights
                    bean.width = bean.images!![1].widths
                } else {
                    bean.height = bean.images!![0].heights
                    bean.width = bean.images!![0].widths
                }
                val params = headerImage.layoutParams as ConstraintLayout.LayoutParams
                // Width is PlatformScheduler.d(context) minus 30 dp rounded to pixels; at density
                // 2 that is 60.5, truncated to 60 px.
                params.width =
                    PlatformScheduler.d(context) - (30 * FitApplication.context.resources.displayMetrics.density + 0.5f).toInt()
                // Height keeps the image ratio, computed in float. A 600×300 image at a width of
                // 960 gives 300/600×960 = 480.
                params.height = ((bean.height.toFloat() / bean.width) * (PlatformScheduler.d(context) - (30 * FitApplication.context.resources.displayMetrics.density + 0.5f).toInt())).toInt()
                headerImage.setLayoutParams(params)

                if (expanded) {
                    ImageLoader.loadImage(context, bean.images!![1].url, headerImage)
                    // preload puts the image not on screen into Glide's cache, so switching can
                    // show it without a fresh download.
                    Glide.with(context)
                        .load(bean.images!![0].url).preload()
                } else {
                    ImageLoader.loadImage(context, bean.images!![0].url, headerImage)
                    Glide.with(context)
                        .load(bean.images!![1].url).preload()
                }

                if (shareButton != null) {
                    shareButton.setOnClickListener(object : View.OnClickListener {
                        override fun onClick(view: View?) {
                            // Overwrites the shared TagRepository.courseDate on every tap, and the
                            // next line tracks that same object.
                            TagRepository.courseDate = ClickShareCourseDate(
                                bean.name ?: "",
                                bean.name ?: "",
                                "图片",
                                "",
                                false,
                                "",
                                "品牌",
                                null,
                                "",
                                null,
                                0,
                                "",
                                "${bean.name ?: ""}分享",
                                "品牌"
                            )
                            ShareManager.trackClickShareButton(TagRepository.courseDate)
                            val activity = context as Activity
                            val origin = AppConfig.courseTypeShareUrl
                            // Replaces every "ID" in the configured share URL with typeId;
                            // typeId!! throws if it is null.
                            val url = origin.replace("ID", bean.typeId!!)
                            val intent = Intent(activity, WebActivity::class.java);
                            intent.putExtra("url", url);
                            activity.startActivity(intent)
                        }
                    })
                }

                if (expandButton != null) {
                    expandButton.setOnClickListener(object : View.OnClickListener {
                        override fun onClick(view: View?) {
                            // Flips the state first, so the refresh that follows picks the other
                            // image index.
                            expanded = !expanded;
                            (context as PublicWelfareActivity).refreshAdapter();
                        }

                    })
                }
            }
        }
    }

    override fun onClick(view: View?) {
        when (view?.id) {
        }
    }
}
