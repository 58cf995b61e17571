/*
 * Shows a review-request dialog from script unless a stored next-ask time is still in the future,
 * then reschedules that time according to the user's choice. The time is kept in shared
 * preferences as epoch milliseconds. performAction only reads it and DialogListener only writes
 * it, so the two interact solely through that one preference key.
 */
package cynelia.com.occasio.javascript.action_bridges

import android.util.Log

import cynelia.com.occasio.BaseOccasioApplication
import cynelia.com.occasio.StringResourceIds
import cynelia.com.occasio.javascript.JavaScriptBridge
import cynelia.com.occasio.javascript.JavaScriptEnvironment
import cynelia.com.occasio.javascript.JavaScriptValue
import cynelia.com.occasio.ui.dialog.DialogAction
import cynelia.com.occasio.ui.dialog.DialogEvent
import cynelia.com.occasio.ui.dialog.DialogListener.DialogEventHandler
import cynelia.com.occasio.ui.dialog.DialogPresenter
import cynelia.com.occasio.ui.dialog.ReviewFactory

import java.util.concurrent.TimeUnit

class ReviewRequest : JavaScriptBridge() {
    companion object {
        const val TYPE = "review_request"
        private const val PREFERENCE_FLOAT_NEXT_ASK = "PREFERENCE_FLOAT_NEXT_ASK"
        private const val TAG = "ReviewRequest"
    }

    /**
     * OK and CANCEL both push the next ask a year ahead, NEUTRAL pushes it a week ahead, and any
     * other event leaves the stored time unchanged, so the dialog can appear again on the next
     * call.
     */
    private class DialogListener : DialogEventHandler() {

        private fun askAgainInAYear() {
            // apply writes asynchronously; 365 days adds 31,536,000,000 ms to the current time.
            BaseOccasioApplication.getSharedPreferences().edit().putLong(PREFERENCE_FLOAT_NEXT_ASK, System.currentTimeMillis() + TimeUnit.DAYS.toMillis(365)).apply()
        }
        private fun doNotAskAgain(){
            askAgainInAYear()
        }
        private fun maybeLater() {
            // For example, a choice at time T stores T + 604,800,000, and any call before then
            // skips the dialog.
            BaseOccasioApplication.getSharedPreferences().edit().putLong(PREFERENCE_FLOAT_NEXT_ASK, System.currentTimeMillis() + TimeUnit.DAYS.toMillis(7)).apply()
        }

        private fun reviewNow(reviewFactory: ReviewFactory) {
            askAgainInAYear()
            // The time is stored before the review is requested.
            reviewFactory.requestReview()
        }

        override fun onEvent(dialogEvent: DialogEvent) {
            super.onEvent(dialogEvent)

            Log.v(TAG, "event: ${dialogEvent.type}")

            when (dialogEvent.type) {
                DialogEvent.DialogEventType.OK -> {
                    val reviewFactory = dialogEvent.reviewFactory
                    reviewNow(reviewFactory)
                }
                DialogEvent.DialogEventType.CANCEL -> doNotAskAgain()
                DialogEvent.DialogEventType.NEUTRAL -> maybeLater()
                else -> {}
            }
        }
    }

    override fun performAction(input: JavaScriptValue): JavaScriptValue? {

        // -1 is the default when nothing has been stored yet, which is always earlier than now, so
        // the first call shows the dialog.
        val askOnDate: Long = BaseOccasioApplication.getSharedPreferences().getLong(PREFERENCE_FLOAT_NEXT_ASK, -1)
        val currentDate = System.currentTimeMillis()
        val proceed = askOnDate <= currentDate

        if (proceed) {
            val engine = JavaScriptEnvironment.getInstance()
            // The dialog host is taken from the context of the current JavaScript event.
            val fragmentManager = engine.eventContext.parent.context

            val application = BaseOccasioApplication.getContext()
            val appName = application.getString(StringResourceIds.app_name)
            val title = application.getString(StringResourceIds.native_misc_reviewRequestDialog_title, appName)
            val message = application.getString(StringResourceIds.native_misc_reviewRequestDialog_message)

            val proceedOption = application.getString(StringResourceIds.native_misc_reviewRequestDialog_options_proceed)
            val laterOption = application.getString(StringResourceIds.native_misc_reviewRequestDialog_options_later)
            val neverOption = application.getString(StringResourceIds.native_misc_reviewRequestDialog_options_never)

            Log.v(TAG, "title: $title, message: $message")

            DialogPresenter.showDialog(fragmentManager, DialogListener(),
                title, message,
                DialogAction(proceedOption),
                DialogAction(laterOption),
                DialogAction(neverOption))
        }

        // The script gets null whether or not the dialog was shown; the user's choice is handled
        // later by DialogListener.
        return null
    }
}
