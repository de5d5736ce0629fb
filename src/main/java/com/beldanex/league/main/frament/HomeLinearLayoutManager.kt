package com.beldanex.league.main.frament

import android.content.Context
import androidx.recyclerview.widget.LinearLayoutManager

/**
 * 首页列表的纵向布局
 */
class HomeLinearLayoutManager(context: Context?) : LinearLayoutManager(context)
