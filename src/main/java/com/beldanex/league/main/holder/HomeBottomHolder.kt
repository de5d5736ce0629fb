/*
 * Wraps an item view in BaseViewHolder and declares itself a click listener for it.
 */
package com.beldanex.league.main.holder

import android.view.View

import com.beldanex.league.me.adapter.BaseViewHolder

class HomeBottomHolder(private val view: View) : BaseViewHolder(view), View.OnClickListener {
	override fun onClick(v: View?) {
		when(v?.id){

		}
	}
}
