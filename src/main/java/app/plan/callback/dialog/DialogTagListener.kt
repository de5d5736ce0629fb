/*
 * Carries the `DialogRattingCoach` whose selection flag, commit state and request parameters
 * `TagAdapter` updates on each tap.
 */
package app.plan.callback.dialog

import app.course.adapter3.TagAdapter
import com.beldanex.league.plan.fragment.dialog.DialogRattingCoach

open class DialogTagListener(val dialog: DialogRattingCoach) : TagAdapter.TagListener {
    open fun selectedTagUpdate(tags: ArrayList<String?>?) {}
}
