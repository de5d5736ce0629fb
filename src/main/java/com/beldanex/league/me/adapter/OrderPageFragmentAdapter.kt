/*
 * Pager adapter with one page per entry in mTitleResIds, four in all. getItem builds an
 * OrderSubFragment the first time a position is requested. It passes the position and a type name
 * from getOrderTypeName as arguments and caches the fragment in sparseArray, so later requests for
 * that position return the same instance. Page titles are read from the same array through the
 * context.
 */
package com.beldanex.league.me.adapter

import android.content.Context
import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import android.util.SparseArray

import com.beldanex.league.R
import com.beldanex.league.me.fragment.OrderSubFragment

class OrderPageFragmentAdapter(private val mContext: Context, fm: FragmentManager) :
	FragmentPagerAdapter(fm) {
	
	private val sparseArray = SparseArray<Fragment>()
	private var mCurrentPosition:Int = 0
	override fun getCount(): Int {
		return mTitleResIds.size
	}
	
	
	override fun getItem(position: Int): Fragment {
		// SparseArray returns null for a key it does not hold, so only the first call for a
		// position creates a fragment.
		return if (null == sparseArray[position]) {
			val fragment = OrderSubFragment()
			val bundle = Bundle()
			bundle.putInt("position", position)
			bundle.putString("type", OrderSubFragment.getOrderTypeName(position))
			fragment.arguments = bundle
			sparseArray.put(position, fragment)
			fragment
		} else sparseArray[position]
	}

	override fun getPageTitle(position: Int): CharSequence? {
		return mContext.getString(mTitleResIds[position])
	}
	
	companion object {
		
		/**
		 * The order of these ids sets the page order and the count returned by getCount; positions
		 * 2 and 3 use two different reward titles.
		 */
		val mTitleResIds = intArrayOf(
			R.string.fragment_all_title,
			R.string.fragment_purchase_title,
			R.string.fragment_reward_title, R.string.fragment_reward_title_2
		)
	}
}
