package `is`.renrolor.data.repository

/**
 * Everything that can go wrong between the app and the follow-up backend.
 */
sealed class FollowUpError {
    data object Unauthorized : FollowUpError()

    data object NotFound : FollowUpError()

    data object RateLimited : FollowUpError()

    data object Claimed : FollowUpError()

    data object NotCallable : FollowUpError()

    /** [targetId] is the target already held, when reported. */
    data class AlreadyHolding(val targetId: String?) : FollowUpError()

    /** Renew/release targeted a lease we no longer hold. */
    data object LeaseLost : FollowUpError()

    /** Transport-level failure. */
    data class Network(val cause: Throwable?) : FollowUpError()

    /**
     * Catch-all carrying the response status and the backend error code, which may be null.
     */
    data class Other(val status: Int, val code: String?) : FollowUpError()
}
