/*
 * Shows one course image: the ImageView is looked up once at construction, and each bind loads the
 * bean's new_image_url into it with Glide.
 */
package com.beldanex.league.main.holder

import android.content.Context
import android.view.View
import android.widget.ImageView

import com.bumptech.glide.Glide
import com.beldanex.league.R
import com.beldanex.league.course.bean.CourseTypeBean
import com.beldanex.league.me.adapter.BaseViewHolder

/**
 * 功能：精彩课程
 */
class EssenceCourseHolder(private val context: Context, view: View): BaseViewHolder(view), View.OnClickListener{

    private var img: ImageView

    init {
        img = view.findViewById(R.id.essence_img)
    }

    /**
     * Glide.with(context) ties the image request to the lifecycle of that context.
     */
    fun bindView(bean: CourseTypeBean?){
        Glide.with(context)
                .load(bean?.new_image_url)
                .into(img)
    }

    override fun onClick(v: View?) {
        v?.let {
            when (it.id) {

            }
        }
    }
}
