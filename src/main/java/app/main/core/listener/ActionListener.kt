package app.main.core.listener

import android.view.View

// A click on view inside a custom view or dialog; action tells which one.
fun interface ActionListener {
    fun onAction(view: View, action: Int)
}
