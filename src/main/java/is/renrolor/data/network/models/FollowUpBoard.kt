/*
 * Bundles a campaign head, viewer id, queues, targets and card; every field may be null.
 */
package `is`.renrolor.data.network.models

data class FollowUpBoard(
    val campaign: FollowUpCampaignHead?,
    val viewerId: Long?,
    val queues: List<FollowUpQueue>?,
    val targets: List<FollowUpTarget>?,
    val card: FollowUpCard?,
)
