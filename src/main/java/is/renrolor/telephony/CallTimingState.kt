/*
 * Records when one outbound call was dialed, went off-hook and ended, and derives from these
 * whether it was placed and how long it lasted.
 */
package `is`.renrolor.telephony

import java.time.Duration
import java.time.Instant

/**
 * Timing for a single outbound call.
 */
data class CallTimingState(
    val dialedAt: Instant? = null,
    val offhookAt: Instant? = null,
    val endedAt: Instant? = null,
    val callEnded: Boolean = false,
) {
    val callPlaced: Boolean get() = offhookAt != null

    val callDurationSeconds: Long?
        get() {
            // Null until both off-hook and end times are set; an end before off-hook gives 0, and
            // 90.7 seconds truncates to 90.
            val connected = offhookAt ?: return null
            val ended = endedAt ?: return null
            return Duration.between(connected, ended).seconds.coerceAtLeast(0)
        }
}
