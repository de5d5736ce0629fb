/*
 * Binds up to two home task cards from a HomeData payload and routes their clicks. bindData fills
 * the first card's icon, title and body, and fills the second card only when a second bean exists.
 * It attaches one CardClickListener to each card area. Each listener calls handleCardClick with
 * its index, which logs the event and opens either a web page or the mission center. Both card
 * areas are excluded from Sensors auto-tracking.
 */
package app.course.holder

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI
import com.umeng.analytics.MobclickAgent
import com.beldanex.league.R
import com.beldanex.league.base.FitApplication
import com.beldanex.league.main.frament.HomeData
import com.beldanex.league.missioncenter.MissionCenterActivity
import com.beldanex.league.model.HomeTaskCardBean
import com.beldanex.league.web.WebActivity
import app.base.ui.BaseViewHolder
import app.log.AppTextUtil

class HomeTaskCardHolder(itemView: View) : BaseViewHolder(itemView) {

    fun bindData(context: Context, data: HomeData) {

        // The payload is nested: data.data must itself be a HomeData whose data is the bean list.
        // If either cast fails, nothing is bound.
        val homeTaskCardBeans = (data.data as? HomeData)?.data as? ArrayList<HomeTaskCardBean>

        if (homeTaskCardBeans != null && homeTaskCardBeans.isNotEmpty()) {

            com.bumptech.glide.Glide.with(context).load(homeTaskCardBeans[0].icon).into(itemView.findViewById<ImageView>(R.id.card_iv))
            itemView.findViewById<TextView>(R.id.card_title).text = homeTaskCardBeans[0].title
            itemView.findViewById<TextView>(R.id.card_desc).text = homeTaskCardBeans[0].body
            if (homeTaskCardBeans.size > 1) {
                com.bumptech.glide.Glide.with(context).load(homeTaskCardBeans[1].icon).into(itemView.findViewById<ImageView>(R.id.card_iv1))
                itemView.findViewById<TextView>(R.id.card_title1).text = homeTaskCardBeans[1].title
                itemView.findViewById<TextView>(R.id.card_desc1).text = homeTaskCardBeans[1].body
            }
            itemView.findViewById<RelativeLayout>(R.id.card_task).setOnClickListener(CardClickListener(
                0,
                this,
                homeTaskCardBeans,
                context))
            // This listener is attached even when there is only one bean; CardClickListener skips
            // the click when index 1 has no bean.
            itemView.findViewById<RelativeLayout>(R.id.card_about).setOnClickListener(CardClickListener(
                1,
                this,
                homeTaskCardBeans,
                context))
            // ignoreView stops the Sensors SDK from auto-tracking clicks on these areas.
            SensorsDataAPI.sharedInstance()
                .ignoreView(itemView.findViewById<RelativeLayout>(R.id.card_task))
            SensorsDataAPI.sharedInstance()
                .ignoreView(itemView.findViewById<RelativeLayout>(R.id.card_about))
        }
    }

    private class CardClickListener(private val index: Int,
                                    private val holder: HomeTaskCardHolder,
                                    private val cards: ArrayList<HomeTaskCardBean>,
                                    private val context: Context) : View.OnClickListener {
        override fun onClick(view: View) {
            when (index) {
                // cards[0] exists because listeners are only set when the list is non-empty.
                0 -> holder.handleCardClick(context , cards[0] , 0)
                1 -> cards.getOrNull(1)?.let { holder.handleCardClick(context , it , 1) }
            }
        }
    }

    private fun handleCardClick(context: Context , bean: HomeTaskCardBean , index: Int) {

        // A non-Activity context is ignored entirely, including the event logging.
        if(context is Activity){
            when (index) {
                0 -> {
                    AppTextUtil.logWarnStrings("home_card_task")

                    MobclickAgent.onEvent(FitApplication.getContext(), "home_card_task")

                    // Card 0 prefers its web URL. Without one, it opens MissionCenterActivity only
                    // when native equals 1; otherwise nothing opens.
                    if (bean.webUrl.isNullOrEmpty()) {
                        if(bean.native == 1){
                            context.startActivity(Intent(context , MissionCenterActivity::class.java))

                        }
                    } else {
                        context.startActivity(Intent(context, WebActivity::class.java).putExtra("url", bean.webUrl))
                    }
                }
                1 -> {
                    AppTextUtil.logWarnStrings("home_card_about")

                    MobclickAgent.onEvent(FitApplication.getContext(), "home_card_about")

                    // Card 1 has no native fallback, so an empty URL opens nothing.
                    if (!bean.webUrl.isNullOrEmpty()) context.startActivity(
                        Intent(context, WebActivity::class.java).putExtra("url", bean.webUrl))
                }
            }
        }
    }
}
