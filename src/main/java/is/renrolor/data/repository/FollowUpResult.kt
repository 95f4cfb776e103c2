package `is`.renrolor.data.repository

/** Hand-rolled, dependency-free success/error holder for every [FollowUpRepository] call. */
sealed class FollowUpResult<out T> {
    data class Ok<T>(val value: T) : FollowUpResult<T>()

    /**
     * Typed as Nothing, so one Failed fits any FollowUpResult<T>.
     */
    data class Failed(val error: FollowUpError) : FollowUpResult<Nothing>()
}
