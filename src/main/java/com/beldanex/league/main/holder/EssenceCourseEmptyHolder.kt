/*
 * Wraps the empty-state view that HomeAdapter inflates hidden and makes visible when it is bound.
 */
package com.beldanex.league.main.holder

import android.view.View

import com.beldanex.league.me.adapter.BaseViewHolder

class EssenceCourseEmptyHolder(view: View): BaseViewHolder(view), View.OnClickListener{
    override fun onClick(v: View?) {
        v?.let {
            when (it.id) {

            }
        }
    }
}
