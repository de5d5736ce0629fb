/*
 * Registers a DialogLiveFell as a TagAdapter tag-select listener.
 */
package app.live.dialog.emotion

import app.course.adapter2.TagAdapter

import com.beldanex.league.course.dailog.DialogLiveFell

class LiveDialogEventBridge(
    val dialog: DialogLiveFell
) : TagAdapter.OnTagSelectListener {
}
