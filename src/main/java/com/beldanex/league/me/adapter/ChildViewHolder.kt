/*
 * Fills the child_left_text view from a DataBean's childLeftTxt on each bind.
 */
package com.beldanex.league.me.adapter

import android.content.Context
import android.view.View
import android.widget.TextView

import com.beldanex.league.R
import com.beldanex.league.me.bean.DataBean

class ChildViewHolder(
	private val mContext: Context,
	private val view: View
) : BaseViewHolder(view) {
	private lateinit var childLeftText:TextView

	fun bindView(dataBean: DataBean, pos: Int) {
		// Looked up on every bind, so the lateinit field is always set before the next line reads
		// it.
		childLeftText= view.findViewById(R.id.child_left_text)
		childLeftText.text=dataBean.childLeftTxt
	}
}
