/*
 * Asks Google Play's in-app review API for a review flow and falls back to the app's store page
 * when that request fails. requestReview starts the request, and its completion listener passes
 * the task to onReviewFlowComplete. That method either launches the review flow on the held
 * activity or calls openStoreListing.
 */
package cynelia.com.occasio.ui.dialog

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri

import cynelia.com.occasio.BaseOccasioApplication

import com.google.android.play.core.review.ReviewInfo
import com.google.android.play.core.review.ReviewManager
import com.google.android.play.core.review.ReviewManagerFactory
import com.google.android.play.core.tasks.Task

class ReviewFactory(private val activity: Activity) {

    companion object {
        private fun onReviewFlowComplete(manager: ReviewManager, reviewFactory: ReviewFactory, task: Task<ReviewInfo>) {
            // A failed request opens the store page instead; the task returned by launchReviewFlow
            // is not observed, so nothing follows either way.
            if (task.isSuccessful) {
                // We can get the ReviewInfo object
                val reviewInfo = task.result
                manager.launchReviewFlow(reviewFactory.activity, reviewInfo)
            } else {
                reviewFactory.openStoreListing()
            }
        }
    }

    /**
     * Open the store listing.  This is a fallback when the in app review isn't available for some reason.
     */
    private fun openStoreListing() {
        // This is the application context, not the activity, which is why FLAG_ACTIVITY_NEW_TASK
        // is needed to start an activity from it.
        val context = BaseOccasioApplication.getContext()

        val uri = Uri.parse("market://details?id=" + context.packageName)

        val goToMarket = Intent(Intent.ACTION_VIEW, uri)

        // NO_HISTORY keeps the store screen out of the back stack, and NEW_DOCUMENT opens it as
        // its own recents entry.
        goToMarket.addFlags(
            Intent.FLAG_ACTIVITY_NO_HISTORY or
                    Intent.FLAG_ACTIVITY_NEW_TASK or
                    Intent.FLAG_ACTIVITY_NEW_DOCUMENT
        )

        try {
            context.startActivity(goToMarket)
        } catch (e: ActivityNotFoundException) {
            // With no app for the market scheme, the same listing opens as a web page.
            val intent = Intent(
                Intent.ACTION_VIEW, Uri.parse(
                    "http://play.google.com/store/apps/details?id=" +
                            context.packageName
                )
            )
            context.startActivity(intent)
        }
    }

    fun requestReview() {
        // Create an instance of ReviewManager
        val manager = ReviewManagerFactory.create(BaseOccasioApplication.getContext())

        // We use the requestReviewFlow() method to get the ReviewInfo object
        val request: Task<ReviewInfo> = manager.requestReviewFlow()

        // The listener runs once the request task completes, whether it succeeded or failed.
        request.addOnCompleteListener {
            onReviewFlowComplete(manager, this, it)
        }
    }
}
