/*
 * Describes one follow-up target: contact details, the last call's record, outcome, notes,
 * callback date and meetings. Only targetId is non-null, and all dates stay as strings.
 */
package `is`.renrolor.data.network.models

data class FollowUpCard(
    val targetId: String,
    val token: String?,
    val expiresAt: String?,
    val name: String?,
    val phone: String?,
    val email: String?,
    val joinedAt: String?,
    val postcode: String?,
    val lastCalledAt: String?,
    val lastCampaign: String?,
    val lastCaller: String?,
    val outcome: String?,
    val notes: String?,
    val callbackDate: String?,
    val meetings: List<FollowUpMeeting>?
)
