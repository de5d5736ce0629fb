package app.sms

import com.beldanex.league.login.SMSActivity

class SmsUpdateRunnable(@JvmField val activity: SMSActivity) : Runnable {
    /**
     * Lets SMSActivity.focusInput be posted wherever a Runnable is expected.
     */
    override fun run() = activity.focusInput()
}
