/*
 * Describes a campaign with total and done counts; only id is non-null.
 */
package `is`.renrolor.data.network.models

data class FollowUpCampaign(
    val id: String,
    val name: String?,
    val description: String?,
    val total: Int?,
    val done: Int?,
    val heldTargetId: String?,
)
