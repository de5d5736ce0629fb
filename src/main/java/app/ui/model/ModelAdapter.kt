package app.ui.model

import android.view.View

import k.v.a.a_2

abstract class ModelAdapter : a_2() {
    private var models: List<ItemData>? = null

    fun setModels(models: List<ItemData>) {
        this.models = models
        c()
    }

    /**
     * No models or an empty list gives 0 and one model gives 1; two or more report Int.MAX_VALUE.
     */
    override fun a(): Int {
        return if ((models?.size ?: 0) == 0) {
            0
        } else {
            if (models?.size ?: 0 == 1) 1 else Int.MAX_VALUE
        }
    }

    override fun a(view: View, obj: Any): Boolean {
        return view == obj
    }
}
