/*
 * Binds a Banner view from a JSON array of banner records and wires up its scroll and item-click
 * callbacks. bindBanners parses each element into a BannerBean, maps it to an ItemData and hands
 * the list to the Banner. Each scroll records the position in MainActivity. When logEnabled is
 * true, a scroll also attaches a BannerPageObserver to the HomeViewModel item LiveData, so the
 * count of the visible slide is passed on. Clicks send an analytics event and then open the item's
 * note as a URL. The logging path reads the activity field, so setActivity must be called before
 * scrolling when logEnabled is true.
 */
package app.course.holder

import android.app.Activity
import android.content.Context
import android.util.Log
import android.view.View
import androidx.fragment.app.FragmentActivity
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI
import com.beldanex.league.R
import com.beldanex.league.banner.Banner
import com.beldanex.league.main.MainActivity
import com.beldanex.league.model.BannerBean
import app.base.ui.BaseViewHolder
import app.ui.model.ItemData
import app.ui.viewmodel.HomeViewModel
import app.course.adapter.HomeAdapter4
import app.util.CourseNavigator
import org.json.JSONException
import org.json.JSONObject

class BannerHolder2(val context: Context , val view: View, var isHomePage: Boolean = true, var logEnabled: Boolean? = false) : BaseViewHolder(view), View.OnClickListener {
    var banner: Banner? = null
    private var pageObserver: BannerPageObserver? = null

    fun bindBanners(o:Any) {

        val mData: ArrayList<BannerBean> = ArrayList()

        // A null or empty parse leaves mData empty, and the Banner then receives an empty list.
        val jsonArray = com.alibaba.fastjson.JSON.parseArray(o.toString())

        if (jsonArray != null && jsonArray.size > 0) {
            for (i in 0 until jsonArray.size) {
                val jsonObject = jsonArray.getJSONObject(i).toString()
                val bean : BannerBean = com.alibaba.fastjson.JSON.parseObject(jsonObject , BannerBean::class.java)
                mData.add(bean)
            }
        }
        // The holder's view must itself be a Banner, or this cast throws.
        banner = view as Banner
        val itemDatas = ArrayList<ItemData>(mData.size)
        // activityId fills the first argument and also, converted to Long, the fourth.
        mData.mapTo(itemDatas) {  ItemData(it.activityId , it.bannerUrl , it.linkUrl , it.activityId.toLong() , it.activityName , it.date , it.actType , it.inAppJump , it.color)}

        banner?.setItems(itemDatas)

        banner?.setScrollListener(object : BannerHolder.ScrollCallback {
                override fun onItemScrolled(list: List<ItemData>?, position: Int, positionOffset: Float) {
                    MainActivity.bannerPosition = position

                    if (logEnabled == true) {
                        // The position is taken modulo the list size so a looping pager wraps; for
                        // example, position 7 over 3 items reads index 1.
                        val count = list!![position % list.size].count
                        Log.d("GTETETEQQQ" ,   (count ?: 0).toString())
                        Log.d("GGASDFDSFSAF" ,  "@@:" + androidx.lifecycle.ViewModelProviders.of((activity as FragmentActivity)).get(HomeViewModel::class.java).getItemLive()?.value as HomeAdapter4?)
                        Log.d(
                            "GGASDFDSFSAF" ,  "@@111:" + androidx.lifecycle.ViewModelProviders.of((activity as FragmentActivity)).get(HomeViewModel::class.java))

                        val adapterData = androidx.lifecycle.ViewModelProviders.of((activity as FragmentActivity)).get(HomeViewModel::class.java).getItemLive()
                        // The previous observer is removed before a new one is added, so at most
                        // one BannerPageObserver from this holder watches the LiveData at a time.
                        pageObserver?.let { adapterData?.removeObserver(it) }
                        val observer = BannerPageObserver(this@BannerHolder2, list, position)
                        pageObserver = observer
                        adapterData?.observe((activity as FragmentActivity) ,
                                observer)

                    }

                }

            })

        banner?.setOnItemClickListener(object : Banner.OnItemClickListener{
                override fun onItemClick(view: View, position: Int, model: ItemData) {

                    // Tracking and navigation run only for an Activity context; with any other
                    // context the click is ignored.
                    if (context is Activity) {

                        trackBannerClick(context, model, position)

                        model.note?.let {
                            CourseNavigator.openUrl(context, it)
                        }
                    }
                }

            })

    }

    @JvmField
    var activity : Context? = null
    /**
     * Stores the context cast to Activity; the cast throws for a non-Activity context.
     */
    fun setActivity(context: Context) {

        activity = context as Activity

        Log.d("OOP" ,  "mcontet:" + activity)
    }


    override fun onClick(v: View?) {
        when(v?.id){

        }
    }

    /**
     * Sends click_rotation_chart to Sensors Analytics with the slide position, an entry label
     * chosen by isHomePage, and activity fields taken from the item.
     */
    fun trackBannerClick(activity: Activity, model: ItemData, position: Int
    ) {
        val element_content = com.alibaba.fastjson.JSONObject()
        element_content.put("\$element_content"
                , (if (isHomePage)  "\u9996\u9875" else activity.resources.getString(R.string.act)) + "banner_" + (model.detail ?: ""))

        val pairs = arrayOf(
                "rotation_chart_position" to position
                ,"entry" to (if (isHomePage) "\u9996\u9875" else activity.resources.getString(R.string.act))
                ,"act_name" to (if (model.detail.isNullOrEmpty()) model.createdAt.toString() else model.detail)
                ,"act_online_date" to model.extra
                ,"act_type" to model.label
        )
        val aap = mapOf(*pairs)

        try {
            val jsonObject = JSONObject()
            for ((key, value) in aap) {
                // Null values are written as empty strings, so every key is present in the event.
                jsonObject.put(key , value ?: "")
            }
            SensorsDataAPI.sharedInstance().track("click_rotation_chart" , jsonObject)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
    }
}
