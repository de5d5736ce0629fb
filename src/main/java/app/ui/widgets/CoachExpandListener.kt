package app.ui.widgets

// expand / collapse events of an ExpandTextView
interface CoachExpandListener {
    fun onExpand()

    fun onCollapse()

    fun onToggle()
}
