/*
 * Wraps the campaign list, which may be null rather than empty.
 */
package `is`.renrolor.data.network.models

data class FollowUpListResponse(
    val campaigns: List<FollowUpCampaign>?
)
