/*
 * Holds closing data keyed by a token; token and disposition are required, and all other fields
 * default to null.
 */
package `is`.renrolor.data.network.models

data class FinishRequest(
    val token: String,
    val disposition: String,
    val outcome: String? = null,
    val notes: String? = null,
    val callbackDate: String? = null,
    val connectedAt: String? = null,
    val endedAt: String? = null,
    val talkDuration: Int? = null,
    val wrapUpDuration: Int? = null,
)
