/*
 * Invoked with a commit result, it stores the opposite under one key-value flag: false after
 * success, true after failure.
 */
package app.league.listeners

import app.util.KvStore

object AgreementCommitCallback : (Boolean) -> Unit {

    override fun invoke(success: Boolean) {
        val editor = KvStore.Accessor
        if (success) {
            editor.put("show_user_argeement_dialog_commit_fail", false)
        } else {
            editor.put("show_user_argeement_dialog_commit_fail", true)
        }
    }
}
