/*
 * Only the done action is handled. It turns off the settings view's edit mode, then hides the
 * keyboard using the field's window token. Any other action returns false, so the field's default
 * handling runs for it.
 */
package app.main.core.personal.setting

import android.content.Context
import android.view.KeyEvent
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.TextView
import com.beldanex.league.personal.view.PersonalSettingView

/**
 * The name field's "done" key: leaves edit mode (which reports the name) and hides the keyboard.
 */
class EditorActionHandler(private val view: PersonalSettingView, private val context: Context) : TextView.OnEditorActionListener {
    override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
        if (actionId != EditorInfo.IME_ACTION_DONE) {
            return false
        }
        PersonalSettingView.setEditModeOf(view, false)
        val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(v?.windowToken, 0)
        // True marks the action as consumed, so the system's default done handling does not run.
        return true
    }
}
