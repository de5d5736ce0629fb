package app.ui.model

import android.view.View

import k.v.a.a_2

abstract class IntegerModelAdapter : a_2() {
    private var models: List<Int>? = null

    fun setModels(models: List<Int>) {
        this.models = models
        c()
    }

    /**
     * Reports the list size, or 0 while no models have been set or the list is empty.
     */
    override fun a(): Int {
        return if ((models?.size ?: 0) == 0) {
            0
        } else {
            models!!.size
        }
    }

    override fun a(view: View, obj: Any): Boolean {
        return view == obj
    }
}
