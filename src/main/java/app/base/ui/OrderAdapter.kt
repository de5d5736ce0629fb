/*
 * Binds order rows into a load-more list, with a placeholder row when there is no data. bindItem
 * casts each item to OrderModel and fills in the cover, title, times, price, refund mark and a
 * status text. Group orders (packageType 3) get a group status, an optional failure prompt and a
 * share entry; other orders show valid or invalid based on their end time. A non-empty statusType
 * turns on the group-only behaviour: the failure prompt, sharing, and marking an order as read
 * when its row is tapped.
 */
package app.base.ui

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import app.common2.AppConfig as ApiConfig
import app.common2.LoadMoreAdapter
import com.bumptech.glide.Glide
import com.beldanex.league.R
import com.beldanex.league.course.share.ShareBottomDialog
import com.beldanex.league.me.activity.GroupOrderActivity
import com.beldanex.league.model.OrderModel
import com.beldanex.league.session.SessionManager
import com.beldanex.league.web.WebActivity
import java.text.SimpleDateFormat
import java.util.Date

class OrderAdapter<T>(mContext: Context, type: String?) : LoadMoreAdapter<T>(mContext) {

    /**
     * Set once from the constructor's type; null or empty turns off the failure prompt, sharing
     * and read marking for group orders.
     */
    var statusType: String? = null

    init {
        statusType = type
    }

    val context: Context = mContext
    @SuppressLint("SimpleDateFormat")
    val startTimeFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
    val endTimeFormat = SimpleDateFormat("yyyy年MM月dd日 HH:mm")
    override fun bindItem(holder: RecyclerView.ViewHolder, position: Int) {

        when (holder) {
            is OrderViewHolder -> {
                val order = mDataList[position] as OrderModel
                if (order.image != null) {
                    Glide.with(context).load(order.image).into(holder.coverImage)
                }
                holder.desc.text = order.name

                if (order.createTime != null) {
                    holder.startTime.text = startTimeFormat.format(order.createTime?.time)
                }
                if (order.endTime != null) {
                    holder.endTime.text = endTimeFormat.format(order.endTime?.time)

                } else {
                    holder.endTime.text = "————"

                }

                // Negative amounts display as "0": -5.0 shows 0, while 12.5 shows 12.5.
                if (order.price < 0.0f) {  //应付金额可能为负数，此时显示0
                    holder.price.text = 0.toString()
                } else {
                    holder.price.text = order.price.toString()
                }



                // INVISIBLE rather than GONE keeps the refund icon's space, so the row layout is
                // the same with or without a refund.
                if (order.refundStatus == 0) {   //退款状态
                    holder.fundIv.visibility = View.INVISIBLE
                } else {
                    holder.fundIv.visibility = View.VISIBLE
                }

                if (order.packageType == 3L) {  //拼团订单
                    holder.invalid.text = order.groupStatus

                    //拼团失败提示
                    if (!statusType.isNullOrEmpty()) {
                        // A null readStatus counts as read, so the failure prompt appears only for
                        // other values such as 0.
                        if (order.readStatus ?: 1 == 1) {
                            holder.groupFailLayout.visibility = View.GONE

                        } else {
                            holder.groupFailLayout.visibility = View.VISIBLE
                        }
                    }


                    //拼团中才能分享
                    if (order.groupStatus ?: "" == "拼团中") {
                        holder.invalid.setTextColor(ContextCompat.getColor(context, R.color.color_f5a623))//拼团中

                        // For an in-progress group, the share entry shows only when statusType is
                        // set and the order is read; an unread order shows the failure prompt
                        // instead.
                        if (statusType.isNullOrEmpty()) {
                            holder.orderShareLayout.visibility = View.GONE
                        } else {
                            if (order.readStatus ?: 1 == 1) {
                                holder.orderShareLayout.visibility = View.VISIBLE

                            } else {
                                holder.orderShareLayout.visibility = View.GONE
                            }
                        }
                    } else {
                        // Any other group status, including null, gets the purchased color and no
                        // share entry.
                        holder.invalid.setTextColor(ContextCompat.getColor(context, R.color.color_allready_buy))
                        holder.orderShareLayout.visibility = View.GONE
                    }
                } else { //其他类型订单
                    holder.orderShareLayout.visibility = View.GONE
                    holder.groupFailLayout.visibility = View.GONE
                    holder.invalid.setTextColor(context.resources.getColor(R.color.color_current_price))

                    // An order without endTime counts as valid; otherwise it is valid only while
                    // endTime is later than now, so an end time one minute ago shows invalid.
                    var efficaciouTime = true
                    if (order.endTime != null) {
                        efficaciouTime = order.endTime!!.compareTo(Date()) > 0
                    }
                    holder.invalid.setText(
                        if (efficaciouTime) context.getString(R.string.efficacious) else context.getString(
                            R.string.invalid
                        )
                    )
                }







                // Only group orders react to taps; on other rows the listener does nothing.
                holder.itemLayout.setOnClickListener{
                    if (order.packageType == 3L) {
                        // The cast requires the context to be an Activity and throws
                        // ClassCastException otherwise.
                        context as Activity
                        val intent = Intent(context, WebActivity::class.java)
                        // The literal "ID" in groupDetailUrl is replaced by the group id, and the
                        // session token is appended straight onto the end.
                        val detailUrl =
                            (ApiConfig.groupDetailUrl).replace("ID", "${order.groupId}") +
                                    SessionManager.manager.account.token
                        intent.putExtra("url", detailUrl)
                        context.startActivity(intent)

                        if (!statusType.isNullOrEmpty()) {
                            // Only a readStatus of 0 becomes 1 in the local list; the redraw then
                            // hides the failure prompt and, for an in-progress group, reveals the
                            // share entry. A null readStatus is left unchanged.
                            if (order.readStatus == 0) {//标记为已读
                                (mDataList[position] as OrderModel).readStatus = 1
                                notifyDataSetChanged()
                            }
                        }
                    }
                }



                holder.orderShareLayout.setOnClickListener {
                    if (!statusType.isNullOrEmpty()) {
                        // The smart cast to GroupOrderActivity supplies the supportFragmentManager
                        // used for the dialog; in any other host the tap does nothing.
                        if (context is GroupOrderActivity) {
                            val shareURL =
                                "----share--" + String.format(ApiConfig.openGroupUrl, order.groupId)
                            Log.e("fit", shareURL)
                            // shareURL is only logged; the dialog gets url, which is openGroupUrl
                            // formatted with groupId.
                            val url = String.format(ApiConfig.openGroupUrl, order.groupId)
                            // picPath is the group id as text, or empty when groupId is null.
                            val picPath = "${order.groupId ?: ""}"

                            val shareBottomDialog = ShareBottomDialog.createInstance()
                            shareBottomDialog.setDescription("一顿饭价格，承包全年健身课程费用！乐动健身会员年卡限时拼团特惠！")
                            shareBottomDialog.setTitle("88元限时拼团 狂省100元")
                            shareBottomDialog.setImageUrl("https://m.shop.example/web/img/logo_group.jpg")
                            shareBottomDialog.setShareUrl(url)
                            shareBottomDialog.setPicturePath(picPath)
                            shareBottomDialog.show(context.supportFragmentManager, "share_bottom")
                        }
                    }
                }

            }
            is PlaceholderViewHolder -> {}
        }
    }

    /**
     * The type depends only on whether the list has data, not on position: a non-empty list makes
     * every row 18, and an empty list gives 17.
     */
    override fun getItemType(position: Int): Int {
        return when {
            mDataList.size > 0 -> {
                18 //我的订单
            }
            else -> {
                17
            }
        }
    }


    /**
     * Type 17 inflates the placeholder layout; every other type, including 18, builds an
     * OrderViewHolder.
     */
    override fun createItemHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            17 -> {
                return PlaceholderViewHolder(
                    LayoutInflater.from(context)
                        .inflate(R.layout.item_course_placeholder, parent, false)
                )
            }
            else -> {
                return OrderViewHolder(
                    LayoutInflater.from(context).inflate(R.layout.item_order, parent, false)
                )
            }
        }
    }

    class PlaceholderViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    class OrderViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        var itemLayout = itemView.findViewById<ConstraintLayout>(R.id.layout_item)
        val coverImage = itemView.findViewById<ImageView>(R.id.ic_profile)
        val startTime = itemView.findViewById<TextView>(R.id.tv_start_time)
        val desc = itemView.findViewById<TextView>(R.id.tv_title)
        var fundIv = itemView.findViewById<ImageView>(R.id.ic_refund) //退款标识显示
        var price = itemView.findViewById<TextView>(R.id.tv_price)
        var endTime = itemView.findViewById<TextView>(R.id.tv_alive_time)
        /**
         * Shows either the group status or the valid/invalid text, depending on the order type.
         */
        var invalid = itemView.findViewById<TextView>(R.id.tv_group_status)
        var orderShareLayout = itemView.findViewById<LinearLayout>(R.id.layout_share_friend)
        var groupFailLayout = itemView.findViewById<LinearLayout>(R.id.layout_group_fail)
    }
}
