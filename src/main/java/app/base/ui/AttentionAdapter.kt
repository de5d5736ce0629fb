/*
 * Shows the user's followed coaches in a load-more list and lets each row follow or unfollow its
 * coach. The row count and the view type both depend on noMoreData: while it is false, one footer
 * row sits after the data. Each coach row's button calls followCoach, which POSTs to the follow
 * endpoint. On success the matching item's unAttention flag is flipped in mDataList and the whole
 * list is redrawn, so the button picks up its new style; a toast is shown on success and on
 * failure.
 */
package app.base.ui

import android.content.Context
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import app.common2.AppConfig as ApiConfig
import app.common2.LoadMoreAdapter
import app.net.ApiCallback
import app.net.ApiClient
import app.util.ImageLoader
import app.util.ToastHelper
import com.alibaba.fastjson.JSONObject
import com.beldanex.league.R
import com.beldanex.league.me.CircleImageView
import com.beldanex.league.me.bean.AttentionData
import com.beldanex.league.network.EmptyModel
import okhttp3.HttpUrl
import okhttp3.MediaType
import okhttp3.Request
import okhttp3.RequestBody
import java.net.URL

/**
 * 我的关注适配器
 **/
class AttentionAdapter(mContext: Context) : LoadMoreAdapter<AttentionData>(mContext) {


    val mContext: Context = mContext

    /**
     * When true, no footer row is counted; while false, getItemCount and getItemViewType add one
     * footer row at index mDataList.size, so 10 items give 11 rows.
     */
    var noMoreData = true
    override fun getItemCount(): Int {
        return if (noMoreData) {
            mDataList.size
        } else
            mDataList.size + 1
    }

    /**
     * viewType 1 is the footer produced by getItemViewType; every other type is inflated as a
     * coach row.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            1 -> FooterViewHolder(LayoutInflater.from(mContext).inflate(R.layout.feed_refresh_more,parent,false))
            else -> return CoachViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_attention_layout,parent,false))
        }

    }

    /**
     * Footer holders are skipped, so only coach rows are bound.
     */
    override fun bindItem(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is CoachViewHolder) {
            holder.bind(mContext,mDataList[position],position)
        }
    }

    override fun getItemViewType(position: Int): Int {
        return if (noMoreData) {
            0
        } else {
            // Only the position equal to the data size is the footer; with 5 items, position 5
            // returns 1.
            if (position == mDataList.size) {
                1
            } else 0

        }
    }

    inner class CoachViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView){
        val avatarView: CircleImageView = itemView.findViewById(R.id.attention_item_head_image)
        val nameView: TextView = itemView.findViewById(R.id.coach_name)
        val teachYearView: TextView = itemView.findViewById(R.id.coach_num_note)
        val tagView:TextView = itemView.findViewById(R.id.coach_note)
        val attentionButton:TextView = itemView.findViewById(R.id.coach_attention_state)

        fun bind(context: Context,attentionData:AttentionData,position: Int) {
            ImageLoader.loadImage(context,attentionData.headImg, avatarView)
            nameView.text = attentionData.name
            teachYearView.text = "教龄${attentionData.teachYear}年"
            tagView.text = attentionData.coachTag

            // unAttention false means the coach is already followed, so the button gets the cancel
            // style and label; true and null both fall to the follow style.
            if (attentionData.unAttention == false) {    //已关注
                attentionButton.background = context.getDrawable(R.drawable.attention_button_bg_selector)
                attentionButton.setTextColor(ContextCompat.getColor(context, R.color.color_course_attention))
                attentionButton.text = context.getString(R.string.attr_cancel)

            } else {
                attentionButton.background = context.getDrawable(R.drawable.un_attention_button_bg_selector)
                attentionButton.setTextColor(ContextCompat.getColor(context, R.color.color_f9f9f9))
                attentionButton.text = context.getString( R.string.attr_attention)
            }



            // The action is chosen from the button's current label: text exactly "关注" sends a
            // follow, and any other label sends an unfollow.
            attentionButton.setOnClickListener {
                followCoach(position,attentionData.coachId,attentionButton.text.toString() == "关注")
            }


        }
    }

    class FooterViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)


    /**
     * The result updates the first item whose coachId matches, not the item at position.
     */
    fun followCoach(position: Int,coachId:Long, attention: Boolean) {
        val callback = object : ApiClient.RequestCallback {
            override fun requestFinished(resultCode: Int, obj: Any?, msg: String?) {
                if (resultCode == 0) {
                    // Following sets unAttention to false and unfollowing sets it to true;
                    // notifyDataSetChanged rebinds every row so the button style follows.
                    mDataList.firstOrNull { it.coachId == coachId }?.unAttention = !attention
                    notifyDataSetChanged()

                    if (attention) {
                        ToastHelper.showToast(mContext.resources.getString(R.string.attention_note), true)
                    }else{
                        ToastHelper.showToast(mContext.resources.getString(R.string.cancle_attention_note), true)
                    }

                } else {

                    // The server message is shown when present; otherwise a fallback text for the
                    // failed follow or unfollow is used.
                    ToastHelper.showToast(msg ?: if (attention) "关注失败" else "取消关注失败",true)
                }
            }

        }

        val params: MutableMap<String, Any?> = mutableMapOf()

        params["coach_id"] = coachId
        /**
         * action is 1 to follow and 0 to unfollow.
         */
        params["action"] = if (attention) 1 else 0
        params["entry"] = "我的关注页面"


        val url = "/api/user/follow"
        val method = ApiClient.Method.POST

        //拼接完整请求地址，失败时记录日志
        val baseUrl = ApiConfig.baseUrl
        /**
         * The relative path is resolved against ApiConfig.baseUrl when one is set; if building the
         * URL throws, the error is logged and requestUrl becomes null.
         */
        val requestUrl = try {
            if (baseUrl == null) URL(url) else URL(baseUrl, url)
        } catch (e: Exception) {
            Log.e("fit", "Failed to createURI $url $baseUrl")
            null
        }
        val finalUrl = requestUrl.toString()

        val request: Request
        if (method == ApiClient.Method.GET) {
            //GET 请求参数拼接到地址上
            val urlBuilder = HttpUrl.parse(finalUrl)!!.newBuilder()
            for ((key, value) in params) {
                urlBuilder.addQueryParameter(key, value.toString())
            }
            request = ApiClient.newRequest().url(urlBuilder.build()).build()
        } else {
            //其他请求参数以 JSON 作为请求体
            val body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), JSONObject(params).toJSONString())
            val builder = ApiClient.newRequest()
            builder.url(finalUrl)
            // method is fixed to POST here, so the JSON body is always attached; only POST and PUT
            // would set a method with the body.
            when (method) {
                ApiClient.Method.POST -> builder.method("POST", body)
                ApiClient.Method.PUT -> builder.method("PUT", body)
                else -> {}
            }
            request = builder.build()
        }
        val call = ApiClient.httpClient().newCall(request)
        /**
         * The call runs asynchronously; ApiCallback is given callback, the relative path and
         * EmptyModel as the response class.
         */
        call.enqueue(ApiCallback(callback, true, url, EmptyModel::class))

    }
}
