package reviewclient

import android.app.Activity
import android.content.Context
import com.google.android.gms.tasks.Task
import com.google.android.play.core.review.ReviewManager
import com.google.android.play.core.review.ReviewManagerFactory

/** Play's review token, under the name the review manager uses. */
typealias ReviewInfo = com.google.android.play.core.review.ReviewInfo

/**
 * Play's in-app review manager under the names the review manager calls.
 */
class ReviewClient(private val manager: ReviewManager) {
    fun requestFlow(): Task<ReviewInfo> = manager.requestReviewFlow()

    fun launchFlow(activity: Activity, info: ReviewInfo): Task<Void> = manager.launchReviewFlow(activity, info)
}

object ReviewClientFactory {
    /** Makes Play's review manager; a test may put Play's FakeReviewManager here. */
    @JvmStatic
    var managerFactory: (Context) -> ReviewManager = { ReviewManagerFactory.create(it) }

    @JvmStatic
    fun create(context: Context): ReviewClient = ReviewClient(managerFactory(context))
}
