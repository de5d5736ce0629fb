/*
 * Loads a url or a drawable resource into an ImageView with Glide. Every other method is an alias
 * for one of three loaders: plain url, url with rounded corners, and resource. The url overloads
 * accept a nullable url and pass it to Glide as it is.
 */
package app.util

import android.content.Context
import android.widget.ImageView
import androidx.annotation.DrawableRes
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.RoundedCorners

/**
 * Loads images into views with Glide.
 */
object ImageLoader {

    /**
     * Gives Java callers the object itself.
     */
    val instance: ImageLoader
        get() = this

    fun loadImage(context: Context, url: String?, view: ImageView) {
        Glide.with(context).load(url).into(view)
    }

    // radius: corner radius in px, greater than 0
    fun loadImage(context: Context, url: String?, view: ImageView, radius: Int) {
        Glide.with(context).load(url).transform(RoundedCorners(radius)).into(view)
    }

    fun load(context: Context, url: String?, view: ImageView) = loadImage(context, url, view)

    fun load(context: Context, view: ImageView, @DrawableRes resId: Int) {
        Glide.with(context).load(resId).into(view)
    }

    fun loadUrl(context: Context, url: String?, view: ImageView) = loadImage(context, url, view)

    fun loadResource(context: Context, view: ImageView, @DrawableRes resId: Int) = load(context, view, resId)

    fun display(context: Context, url: String?, view: ImageView) = loadImage(context, url, view)

    fun displayImage(context: Context, url: String?, view: ImageView) = loadImage(context, url, view)

    fun img_data(context: Context, url: String?, view: ImageView) = loadImage(context, url, view)

    /**
     * Sets the image's content, not the view's background.
     */
    fun loadBackground(context: Context, url: String?, view: ImageView) = loadImage(context, url, view)

    /**
     * There is no circle crop here; avatars load like any other url.
     */
    fun loadAvatar(context: Context, url: String?, view: ImageView) = loadImage(context, url, view)
}
