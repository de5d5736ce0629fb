/*
 * Wraps an inflated view in BaseViewHolder, with no binding of its own.
 */
package com.beldanex.league.main.holder

import android.view.View

import com.beldanex.league.me.adapter.BaseViewHolder

class ToolbarHolder(view: View) : BaseViewHolder(view)
