/*
 * Shows a paged list of course types inside one row. bindView copies the given beans into the
 * holder's own list and creates a PageAdapter on the first bind that has items. It then passes
 * that list to the adapter and refreshes it. The adapter's callback inflates an
 * EssenceCourseHolder for each item, binds it from the same list, and on tap opens the course type
 * by its course_id.
 */
package com.beldanex.league.main.holder

import android.app.Activity
import android.content.Context
import androidx.recyclerview.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.beldanex.league.R
import com.beldanex.league.course.bean.CourseTypeBean
import com.beldanex.league.me.adapter.BaseViewHolder
import com.beldanex.league.utils.JumpHelper
import com.beldanex.league.view.PageAdapter
import com.beldanex.league.view.PageRecyclerView

class EssenceCoursesHolder(private val context: Context, private val view: View) :
	BaseViewHolder(view), View.OnClickListener {
	/**
	 * This is one list instance for the holder's whole life. The adapter and its callback read
	 * this same object, so clearing and refilling it changes what they see.
	 */
	private val beans = arrayListOf<CourseTypeBean>()
	private var adapter: PageAdapter? = null
	
	fun bindView(bean: ArrayList<CourseTypeBean>?) {
		this.beans.clear()
		bean?.forEach {
			this.beans.add(it)
		}
		// If the first bind is null or empty, no adapter is made, and nothing is attached to the
		// RecyclerView until a later bind has items.
		if (this.beans.isNotEmpty() && null == adapter) {
			initRecycler(this.beans)
		}
		adapter?.dataList = this.beans
		adapter?.notifyDataSetChanged()
	}
	
	
	private fun initRecycler(beans: ArrayList<CourseTypeBean>) {
		val recyclerView: PageRecyclerView? = view.findViewById(R.id.recyclerView)
		adapter = PageAdapter(beans, object : PageRecyclerView.PageCallback {
			override fun onCreateViewHolder(
				viewGroup: ViewGroup,
				viewType: Int
			): RecyclerView.ViewHolder {
				val itemView =
					LayoutInflater.from(context).inflate(
						R.layout.holder_essence_course,
						viewGroup,
						false
					)
				return EssenceCourseHolder(context, itemView)
			}
			
			
			override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
				if (holder is EssenceCourseHolder) {
					holder.bindView(beans[position])
				}
			}
			
			override fun onItemClickListener(view: View, position: Int) {
				// A tap opens the course type only when the holder was built with an Activity
				// context; otherwise it does nothing.
				if (context is Activity) {
					val courseBean = beans[position]
					JumpHelper.jumpCourseType(context, courseBean.course_id)
				}
			}
			
			override fun onItemLongClickListener(view: View, position: Int) {
			
			}
		})
		recyclerView?.adapter = adapter
	}
	
	
	override fun onClick(v: View?) {
		when (v?.id) {
		
		}
	}
	
}
