/*
 * Holds a campaign's id plus optional name, description and script text.
 */
package `is`.renrolor.data.network.models

data class FollowUpCampaignHead(
    val id: String,
    val name: String?,
    val description: String?,
    val script: String?
)
