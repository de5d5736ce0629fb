/*
 * Open RecyclerView.ViewHolder base that the app's holders extend as a shared supertype.
 */
package com.beldanex.league.me.adapter

import androidx.recyclerview.widget.RecyclerView
import android.view.View

open class BaseViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
