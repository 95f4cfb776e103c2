/*
 * Pairs a meeting's title with its start time, kept as a string.
 */
package `is`.renrolor.data.network.models

data class FollowUpMeeting(
    val title: String?,
    val startsAt: String?
)
