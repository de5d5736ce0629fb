/*
 * Renders orders in a LoadMoreAdapter list. getItemType returns EMPTY when the data list has no
 * entries, and createItemHolder uses that type to inflate the empty layout instead of an order
 * row. bindItem runs the base binding first, then casts the entry at the position to OrderModel.
 * It fills the image, name, start and end times, price, refund icon and the valid or expired
 * label.
 */
package com.beldanex.league.me.adapter

import android.content.Context
import androidx.recyclerview.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.bumptech.glide.Glide
import com.beldanex.league.R
import app.common2.LoadMoreAdapter
import com.beldanex.league.model.OrderModel

import java.text.SimpleDateFormat
import java.util.Date

class OrderAllAdapter<T>(private val mContext: Context) : LoadMoreAdapter<T>(mContext) {
	
	override fun createItemHolder(parent: ViewGroup, type: Int): RecyclerView.ViewHolder {
		return when (type) {
			EMPTY -> {
				val itemView =
					LayoutInflater.from(mContext).inflate(R.layout.item_order_empty, parent, false)
				EmptyHolder(itemView)
			}
			else -> {
				val itemView =
					LayoutInflater.from(mContext)
						.inflate(R.layout.recycler_item_order_all, parent, false)
				OrderHolder(itemView)
			}
		}
	}
	
	/**
	 * Start time shows seconds in dash form; end time uses the year-month-day pattern to the
	 * minute. Both use the device's default locale and time zone.
	 */
	private val format = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
	private val format2 = SimpleDateFormat("yyyy年MM月dd日 HH:mm")
	override fun bindItem(holder: RecyclerView.ViewHolder, position: Int) {
		super.bindItem(holder, position)
		when (holder) {
			is OrderHolder -> {
				val data = mDataList[position]
				// T is not checked, so any entry that is not an OrderModel throws
				// ClassCastException here.
				val model = data as OrderModel
				if (model.image != null) {
					Glide.with(mContext).load(model.image).into(holder.pic)
				}
				holder.desc.text = (model.name)
				if (model.createTime != null) {
					holder.startTime.text = (format.format(model.createTime?.time))
				}
				if (model.endTime != null) {
					holder.endTime.text = (format2.format(model.endTime?.time))
				} else {
					// An order with no end time shows dashes in place of a date.
					holder.endTime.text = ("————")
				}
				// For example, a price of -5 displays as "0", while 0 or 12.5 display as their own
				// toString.
				if (model.price < 0) {
					//费用 如果小于0 默认显示0
					holder.price.text = (0.toString())
				} else {
					holder.price.text = (model.price.toString())
				}
				
				// A refundStatus of 0 hides the refund icon but keeps its space; any other value
				// shows it.
				if (model.refundStatus == 0) {
					holder.fundIv.visibility = View.INVISIBLE
				} else {
					holder.fundIv.visibility = View.VISIBLE
				}
				//是否超过当前现在已经超过到期时间
				val take = model.endTime?.compareTo(Date()) ?: 1 > 0
				holder.invalid.text =
					(if (take) mContext.getString(R.string.take_effect) else mContext.getString(R.string.invalid))
				
			}
			is EmptyHolder -> {
			
			
			}
			else -> {
			
			}
		}
	}
	
	/**
	 * The position is not consulted: with any data, every row is OTHER, and with none it is EMPTY.
	 */
	override fun getItemType(position: Int): Int {
		return if (mDataList.isNotEmpty()) OTHER else EMPTY
	}

	class OrderHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
		val pic: ImageView = itemView.findViewById(R.id.image_view_pic)
		val startTime: TextView = itemView.findViewById(R.id.text_start_time)
		val desc: TextView = itemView.findViewById(R.id.text_view_desc)
		var fundIv: ImageView = itemView.findViewById(R.id.image_view_refund)
		var price: TextView = itemView.findViewById(R.id.text_price)
		var endTime: TextView = itemView.findViewById(R.id.text_view_end_time)
		var invalid: TextView = itemView.findViewById(R.id.text_invalid)
	}

	class EmptyHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

	companion object {
		/**
		 * View types returned by getItemType and switched on in createItemHolder.
		 */
		const val EMPTY = 17
		const val OTHER = 18
	}

}
