/*
 * Serves as a pager adapter base over the ItemData list passed to setModels, with subclasses
 * supplying the pages.
 */
package app.ui.model

import android.view.View

import androidx.viewpager.widget.PagerAdapter

abstract class ModelAdapter : PagerAdapter() {
    private var models: List<ItemData>? = null

    fun setModels(models: List<ItemData>) {
        this.models = models
        notifyDataSetChanged()
    }

    /**
     * No models gives 0 pages, one gives 1, and two or more give Int.MAX_VALUE, so the subclass
     * must map positions past the list size back onto it.
     */
    override fun getCount(): Int {
        return if ((models?.size ?: 0) == 0) {
            0
        } else {
            if (models?.size ?: 0 == 1) 1 else Int.MAX_VALUE
        }
    }

    override fun isViewFromObject(view: View, obj: Any): Boolean {
        return view == obj
    }
}
