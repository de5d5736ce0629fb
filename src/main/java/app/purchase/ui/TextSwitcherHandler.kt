/*
 * Advances a TextSwitcherView on each message it receives, holding the view only weakly.
 */
package app.purchase.ui

import android.os.Handler
import android.os.Message
import com.beldanex.league.purchase.view.TextSwitcherView
import java.lang.ref.WeakReference

class TextSwitcherHandler(textSwitcherView: TextSwitcherView) : Handler() {
    @JvmField
    val viewRef: WeakReference<TextSwitcherView> = WeakReference(textSwitcherView)

    override fun handleMessage(message: Message?) {
        super.handleMessage(message)
        // If the view has been garbage collected, the message is dropped and nothing advances.
        viewRef.get()?.let { TextSwitcherView.advanceView(it) }
    }
}
