/*
 * Holds one follow-up target as received over the network, with derived flags for whether it may
 * be called and whether someone else holds it.
 */
package `is`.renrolor.data.network.models

data class FollowUpTarget(
    val id: String,
    val queueId: String?,
    val status: String?,
    val name: String?,
    val joinedAt: String?,
    val postcode: String?,
    val canCall: Boolean?,
    val heldBy: FollowUpPerson?,
    val heldByMe: Boolean?,
    val lastCalledAt: String?,
    val lastCaller: String?,
    val outcome: String?,
    val callbackDate: String?,
) {
    // Only an explicit false marks the target as not callable.
    val isCallable: Boolean get() = canCall != false
    /**
     * True when a holder is set and heldByMe is false or null, so a missing heldByMe counts as
     * held by another.
     */
    val isHeldByOther: Boolean get() = heldBy != null && heldByMe != true
}
