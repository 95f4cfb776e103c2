/*
 * Holds the result of one contact with a target; only targetId and outcome are required, and every
 * other field defaults to null.
 */
package `is`.renrolor.data.network.models

data class ContactResultRequest(
    val targetId: String,
    val outcome: String,
    val notes: String? = null,
    val rating: Int? = null,
    val feedback: String? = null,
    val disposition: String? = null,
    val connectedAt: String? = null,
    val endedAt: String? = null,
    val talkDuration: Int? = null,
    val wrapUpDuration: Int? = null,
    val callbackDate: String? = null,
)
