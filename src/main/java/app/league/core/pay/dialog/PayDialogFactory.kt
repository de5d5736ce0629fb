package app.league.core.pay.dialog

import android.view.View
import com.beldanex.league.overlay.OverlayView

/**
 * Delegate of the small-class "course full" notice: the notice closes itself on its button, so
 * nothing more is done.
 */
class PayDialogFactory : OverlayView.OnPopClickListener {
    override fun onPopClick(type: Int, view: View) {
    }
}
