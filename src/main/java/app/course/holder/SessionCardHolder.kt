/*
 * Binds a two-card row. The left card shows a Session1 image and the right a Session2 image, and
 * both cards are sized from the Session1 aspect ratio. Each card gets a SessionClickListener. A
 * click goes by the card's skipUrl or native code to a web page or an in-app screen, then sends
 * two analytics events tagged left or right. The listener receives its bean as Any? and casts it
 * by index, so index 0 must carry a Session1 and index 1 a Session2.
 */
package app.course.holder

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import app.base.ui.BaseViewHolder
import app.log.AppTextUtil
import app.util.DeviceInfo
import app.util.ImageLoader
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented
import com.beldanex.league.R
import com.beldanex.league.base.FitApplication
import com.beldanex.league.main.TryToSeeAreaActivity
import com.beldanex.league.main.frament.HomeData
import com.beldanex.league.missioncenter.MissionCenterActivity
import com.beldanex.league.model.Session1
import com.beldanex.league.model.Session2
import com.beldanex.league.web.WebActivity
import org.json.JSONException
import org.json.JSONObject

class SessionCardHolder(itemView: View) : BaseViewHolder(itemView) {
        internal val leftImage: ImageView
        internal val rightImage: ImageView

        init {
            leftImage = itemView.findViewById<ImageView>(R.id.riv_left_card)!!
            rightImage = itemView.findViewById<ImageView>(R.id.riv_right_card)!!
        }

        fun bindSessions(context: Context, hd: HomeData, s1: Session1?, s2: Session2?) {
            ImageLoader.instance.loadImage(context, s1?.url, leftImage)
            ImageLoader.instance.loadImage(context, s2?.url, rightImage)
            // Sizing happens only when s1 is present. If s1 is null, both cards keep their current
            // layout params.
            if (s1 != null) {
                // two cards side by side, 45dp of horizontal spacing in total
                val ivw = (DeviceInfo.screenWidth - (AppTextUtil.getDisplayMetrics(FitApplication.instance, "c", "c.resources").density * 45 + 0.5f).toInt()) / 2
                // Height keeps the Session1 width:height ratio, and both fields must be non-null
                // here. Example: a 1080 px screen at density 3 gives 135 px of spacing and ivw =
                // 945 / 2 = 472. A 690×300 image has a ratio of 2.3, giving a height of 205 px.
                val ivh = ivw.toFloat() / (s1.width!!.toFloat() / s1.height!!)
                val lp = leftImage.layoutParams as FrameLayout.LayoutParams
                lp.width = ivw
                lp.height = ivh.toInt()
                leftImage.layoutParams = lp
                // The right card receives the same LayoutParams object as the left, so both take
                // one size derived from s1 alone.
                rightImage.layoutParams = lp
            }
            // Marks both cards as ignored by the SDK's automatic view tracking. Their clicks are
            // reported with explicit left/right labels through trackElementClick and
            // trackSeriesChoice.
            SensorsDataAPI.sharedInstance().ignoreView(leftImage)
            SensorsDataAPI.sharedInstance().ignoreView(rightImage)
            leftImage.setOnClickListener(SessionCardHolder.SessionClickListener(0, this, context, s1))
            rightImage.setOnClickListener(SessionCardHolder.SessionClickListener(1, this, context, s2))
        }

        /**
         * 神策 点击
         */
        fun trackElementClick(v: View, boolean: Boolean) {
            // Sends an app-click event for v whose $element_content is the left-card label when
            // boolean is true and the right-card label otherwise.
            val jsonObject = JSONObject()
            jsonObject .put("\$element_content", if (boolean) "金刚位左" else "金刚位右")
            SensorsDataAPI.sharedInstance().trackViewAppClick(v, jsonObject )
        }

        fun trackSeriesChoice(boolean: Boolean) {
            var copywritingBean = if (boolean) "体验专区" else "本周爆款"
            val properties2 = mapOf<String, Any>(
                "entry" to copywritingBean,
                "series_name" to copywritingBean
            )
            // If building the properties throws a JSONException, the exception is printed and the
            // choose_series_class event is not sent.
            try {
                val properties = JSONObject()
                for (entry in properties2.entries)
                    properties.put(entry.key, entry.value ?: "")
                SensorsDataAPI.sharedInstance().track("choose_series_class", properties)
            } catch (e: JSONException) {
                e.printStackTrace()
            }
        }



        /**
         * bean is stored untyped and cast only on click. A null bean gives no navigation, but the
         * analytics calls still run.
         */
        class SessionClickListener(private val index: Int, private val owner: SessionCardHolder, private val context: Context, private val bean: Any?)
            : View.OnClickListener {

            @SensorsDataInstrumented
            override fun onClick(view: View) {
                when (index) {
                    0 -> {
                        // Navigation happens only when the context is an Activity. For any other
                        // context, the click still reaches the tracking calls below.
                        if (context is Activity) {
                            val skipUrl = bean?.let { (bean as Session1).skipUrl }
                            // A non-empty skipUrl takes priority over native and opens WebActivity
                            // with that url as the "url" extra.
                            if (skipUrl != null && skipUrl.isNotEmpty())
                                context.startActivity(Intent(context, WebActivity::class.java).apply {
                                    putExtra("url", skipUrl)
                                })
                            else {
                                val nati = bean?.let { (bean as Session1).native }
                                // native 1 opens MissionCenterActivity and 2 opens
                                // TryToSeeAreaActivity. Any other value, or null, opens nothing.
                                if (nati != null && nati == 1) {
                                    context.startActivity(Intent(context, MissionCenterActivity::class.java).apply {

                                    })
                                } else if (nati != null && nati == 2) {
                                    context.startActivity(Intent(context, TryToSeeAreaActivity::class.java).apply {

                                    })
                                }
                            }
                        }
                        owner.trackElementClick(view, true)
                        owner.trackSeriesChoice(true)
                    }
                    1 -> {
                        if (context is Activity) {
                            val skipUrl = bean?.let { (bean as Session2).skipUrl }
                            // The right card navigates only by skipUrl. Without a non-empty one,
                            // it starts no activity.
                            if (skipUrl != null && skipUrl.isNotEmpty())
                                context.startActivity(Intent(context, WebActivity::class.java).apply {
                                    putExtra("url", skipUrl)
                                })
                            else {
                                val nati =  bean?.let {  (bean as Session2).native }

                            }
                        }
                        owner.trackElementClick(view, false)
                        owner.trackSeriesChoice(false)
                    }
                    else -> throw NullPointerException()
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(view)
            }
        }
    }
