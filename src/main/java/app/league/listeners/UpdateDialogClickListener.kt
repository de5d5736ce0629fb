package app.league.listeners

import android.content.Intent
import android.net.Uri
import android.view.View
import com.beldanex.league.main.MainActivity
import com.beldanex.league.overlay.OverlayView

/**
 * Click listener for the overlay buttons.
 * After dismissal, button 1 opens the app download link in a browser.
 */
class UpdateDialogClickListener(private val activity: MainActivity) :
    OverlayView.OnPopClickListener {

    override fun onPopClick(which: Int, view: View) {
        // The queue advances for every button, before any browser opens, so the chain moves on
        // either way.
        activity.showNextDialog()
        // Only button 1 opens the download link.
        if (which == 1) {
            val intent = Intent(Intent.ACTION_VIEW)
            val uri = Uri.parse(
                "https://download.example/static/broadcast/apk/TT_inhouse_release.apk"
            )
            intent.setData(uri)
            activity.startActivity(intent)
        }
    }
}
