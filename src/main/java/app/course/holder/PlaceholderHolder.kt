/*
 * Bare view holder that wraps its view and adds no binding or behaviour.
 */
package app.course.holder

import android.view.View
import app.base.ui.BaseViewHolder

    internal class PlaceholderHolder(view: View) : BaseViewHolder(view)
