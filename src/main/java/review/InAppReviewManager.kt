/*
 * Runs the in-app review flow for one Activity through a ReviewClient in two asynchronous stages.
 * requestReviewWithCallback asks the client for a ReviewInfo, and RequestFlowListener hands the
 * finished task to handleRequestFlowResult. On success, that handler launches the review with the
 * activity, attaches LaunchFlowListener and records "true" in ReviewStorage. handleLaunchResult
 * then reports whether the launch succeeded. Every outcome message passes through notifyCallback,
 * which logs it and forwards it to the optional callback.
 */
package review

import android.app.Activity
import storage.ReviewStorage
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import reviewclient.ReviewClient
import reviewclient.ReviewClientFactory
import reviewclient.ReviewInfo

class InAppReviewManager(
    private val activity: Activity,
) {
    /**
     * Callback interface for in-app review flow completion.
     */
    interface ReviewCallback {
        /**
         * Called when the in-app review flow has completed, provides a string message.
         * @param message the result message, only delivered when not empty
         */
        fun onComplete(message: String)
    }

    private val reviewManager: ReviewClient = ReviewClientFactory.create(activity)
    private val reviewStorage: ReviewStorage = ReviewStorage.getInstance(activity)

    /**
     * Runs the same flow without a callback, so outcomes are only logged.
     */
    fun requestReview() = requestReviewWithCallback(null)

    fun requestReviewWithCallback(callback: ReviewCallback?) {
        val request = reviewManager.requestFlow()
        request.addOnCompleteListener(RequestFlowListener(this, callback))
    }

    private class RequestFlowListener(
        private val manager: InAppReviewManager,
        private val callback: ReviewCallback?,
    ) : OnCompleteListener<ReviewInfo> {
        override fun onComplete(task: Task<ReviewInfo>) {
            handleRequestFlowResult(manager, callback, task)
        }
    }

    private class LaunchFlowListener(
        private val manager: InAppReviewManager,
        private val callback: ReviewCallback?,
    ) : OnCompleteListener<Void> {
        override fun onComplete(flowTask: Task<Void>) {
            handleLaunchResult(manager, callback, flowTask)
        }
    }

    private fun notifyCallback(
        callback: ReviewCallback?,
        message: String,
    ) {
        // An empty message is dropped entirely: nothing is logged and the callback is skipped. A
        // null callback still gets the message logged.
        if (message.isNotEmpty()) {
            ReviewLogger.log(message)
            callback?.onComplete(message)
        }
    }

    companion object {
        /**
         * Handle the result of review flow.
         */
        private fun handleRequestFlowResult(
            manager: InAppReviewManager,
            callback: ReviewCallback?,
            task: Task<ReviewInfo>,
        ) {
            if (task.isSuccessful) {
                val flowResult = task.result
                val flow: Task<Void> = manager.reviewManager.launchFlow(manager.activity, flowResult)
                flow.addOnCompleteListener(LaunchFlowListener(manager, callback))
                // The flag is stored as soon as the launch is started, whatever the launch flow's
                // outcome turns out to be.
                manager.reviewStorage.store("true")
            } else {
                val exception = task.exception
                // A failed task with a null exception produces no message, so neither the log nor
                // the callback is reached in that case.
                exception?.let {
                    manager.notifyCallback(
                        callback,
                        "In-app review requestReviewFlow task.isSuccessful() request failed, reason=$it",
                    )
                }
            }
        }

        private fun handleLaunchResult(
            manager: InAppReviewManager,
            callback: ReviewCallback?,
            flowTask: Task<Void>,
        ) {
            if (flowTask.isSuccessful) {
                manager.notifyCallback(callback, "In-app review launchReviewFlow completed successfully")
            } else {
                manager.notifyCallback(callback, "In-app review launchReviewFlow failed to complete")
            }
        }
    }
}
