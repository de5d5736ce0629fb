/*
 * Callback for hiding or expanding the children of a DataBean entry.
 */
package com.beldanex.league.me.adapter

import com.beldanex.league.me.bean.DataBean

interface ItemClickListener {
	fun onHideChildren(bean: DataBean)
	fun onExpandChildren(bean: DataBean)
}
