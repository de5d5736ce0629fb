package app.overlay.core

import android.app.Activity
import android.view.ViewGroup
import android.widget.FrameLayout
import com.zenribex.floatingview.FloatingMagnetView
import java.lang.ref.WeakReference

/**
 * Keeps one floating button over the content of the resumed activity; show moves it to the given
 * activity, hide takes it off the screen.
 */
class OverlayHelper private constructor() {

    private var magnetView: WeakReference<FloatingMagnetView>? = null

    fun show(activity: Activity) {
        val content = activity.findViewById<ViewGroup>(android.R.id.content) ?: return
        var view = magnetView?.get()
        if (view != null && view.parent === content) return
        hide()
        view = FloatingMagnetView(activity)
        content.addView(view, FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT))
        magnetView = WeakReference(view)
    }

    fun hide() {
        val view = magnetView?.get() ?: return
        (view.parent as? ViewGroup)?.removeView(view)
        magnetView = null
    }

    companion object {
        private val instance = OverlayHelper()

        fun getInstance(): OverlayHelper = instance
    }
}
