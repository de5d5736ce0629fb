/*
 * Glide target that sets the loaded Drawable as the view's background, requesting the original
 * image size because Int.MIN_VALUE is Glide's SIZE_ORIGINAL value.
 */
package app.util

import android.graphics.drawable.Drawable
import android.view.View

import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition

class BackgroundTarget(private val view: View) : SimpleTarget<Drawable>(Int.MIN_VALUE, Int.MIN_VALUE) {

    public override fun onResourceReady(resource: Drawable, transition: Transition<in Drawable>?) {
        view.background = resource
    }
}
