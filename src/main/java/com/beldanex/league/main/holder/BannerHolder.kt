/*
 * Turns the banner row's data into slides for a Banner view and opens a web page when a slide is
 * tapped. The data's toString() text is parsed as a JSON array, each element is mapped to a
 * BannerBean, and each bean becomes one banner item.
 */
package com.beldanex.league.main.holder

import android.app.Activity
import android.content.Context
import android.view.View

import com.alibaba.fastjson.JSON
import com.beldanex.league.banner.Banner
import app.ui.model.ItemData as BannerModel
import com.beldanex.league.me.adapter.BaseViewHolder
import com.beldanex.league.model.BannerBean
import com.beldanex.league.utils.JumpHelper

class BannerHolder(private val context: Context, private val view: View): BaseViewHolder(view), View.OnClickListener {

    fun bindView(bean: Any) {
        val list = ArrayList<BannerBean>()
        val jsonArray = JSON.parseArray(bean.toString())
        // A null or empty array leaves the list empty, so the banner is given no items.
        if (null != jsonArray && jsonArray.size > 0) {
            val len = jsonArray.size
            var i = 0
            while (i < len) {
                val beanMode = JSON.parseObject(jsonArray.getJSONObject(i).toString(), BannerBean::class.java)
                list.add(beanMode)
                ++i
            }
        }
        val banner = this.view as Banner
        val items = ArrayList<BannerModel>()
        for (bean2 in list){
            items.add(BannerModel(bean2.activityId, bean2.bannerUrl, bean2.linkUrl, bean2.activityId, null, null, null, null))
        }
        banner.setItems(items)
        // A new listener replaces the previous one on every bind.
        banner.setOnItemClickListener(object : Banner.OnItemClickListener{
            override fun onItemClick(view: View, position: Int, model: BannerModel) {
                // Taps do nothing unless the holder's context is an Activity, and a null
                // model.text throws a NullPointerException.
                if (context is Activity) {
                    JumpHelper.jumpWebPage(context, model.text!!)
                }
            }

        })
    }

    override fun onClick(v: View?) {
        v?.let {
            when (it.id) {

            }
        }
    }
}
