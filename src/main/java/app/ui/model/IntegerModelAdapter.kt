/*
 * Serves as a pager adapter base whose page count is the size of the integer list passed to
 * setModels, or zero until one is set. isViewFromObject expects instantiateItem to return the page
 * view itself.
 */
package app.ui.model

import android.view.View

import androidx.viewpager.widget.PagerAdapter

abstract class IntegerModelAdapter : PagerAdapter() {
    var models: List<Int>? = null
        private set

    fun setModels(models: List<Int>) {
        this.models = models
        notifyDataSetChanged()
    }

    override fun getCount(): Int {
        return if ((models?.size ?: 0) == 0) {
            0
        } else {
            models!!.size
        }
    }

    override fun isViewFromObject(view: View, obj: Any): Boolean {
        return view == obj
    }
}
