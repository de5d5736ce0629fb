/*
 * Inflates the casting screen layout, then fills its banner with three fixed integer resource ids
 * and attaches a BannerItemClickListener.
 */
package com.beldanex.league.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import com.beldanex.league.R
import com.beldanex.league.banner.ThrowingScreenBanner

class ThrowingScreenView constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : RelativeLayout(context, attrs, defStyleAttr) {

    init {
        View.inflate(context, 2131493204, this)
        setupBanner()
    }


    /**
     * 初始化轮播图
     */
    fun setupBanner() {
        val throwingScreen = findViewById<ThrowingScreenBanner>(R.id.throwing_screen)
        // This replaces the banner's layout params with LinearLayout ones that fill the parent in
        // both directions.
        throwingScreen.layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT)
        // The order of these additions is the order the banner receives its items.
        val items = arrayListOf<Int>()
        items.add(2131624199)
        items.add(2131624200)
        items.add(2131624201)

        throwingScreen.setItems(items)
        throwingScreen.setOnItemClickListener(BannerItemClickListener())
    }
}
