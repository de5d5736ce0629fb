package app.league.listeners

import app.consent.PrivacyPolicyDialog
import com.beldanex.league.main.MainActivity

/**
 * Result callback after the user answers the privacy policy.
 */
class AgreementResultLambda(private val activity: MainActivity) : Function1<Boolean, Unit> {

    override fun invoke(agreed: Boolean) {
        // On refusal nothing happens: the queue does not advance and nothing is committed.
        if (agreed) {
            activity.showNextDialog()
            PrivacyPolicyDialog.requestPrivacyPolicy(AgreementCommitCallback)
        }
    }
}
