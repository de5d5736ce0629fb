package app.util

import android.graphics.drawable.Drawable
import android.view.View

import a.f.a.s.j.g
import a.f.a.s.k.d

class BackgroundTarget(private val view: View) : g<Drawable>(Int.MIN_VALUE, Int.MIN_VALUE) {

    public override fun a(resource: Drawable, transition: d<in Drawable>?) {
        val current = resource

        view.background = current
    }
}
