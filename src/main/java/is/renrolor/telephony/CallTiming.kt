/*
 * Carries a call's connect and end times as strings, plus talk and wrap-up durations; every field
 * may be null.
 */
package `is`.renrolor.telephony

data class CallTiming(
    val connectedAt: String?,
    val endedAt: String?,
    val talkDuration: Int?,
    val wrapUpDuration: Int?,
)
