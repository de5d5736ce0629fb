/*
 * Callback that takes a Boolean and an ignored Int, and shows the tip_course_not_start toast only
 * when the Boolean is true.
 */
package app.live.listener

import app.util.ToastHelper
import com.beldanex.league.R

object ToastOnTrueLambda : Function2<Boolean, Int, Unit> {

    override fun invoke(b: Boolean, ignored: Int) {
        if (b) ToastHelper.showToastRes(R.string.tip_course_not_start, true)
    }
}
