/*
 * Declares the suspend calls to the follow-up backend, each answering with a FollowUpResult that
 * is either Ok with a value or Failed with a FollowUpError.
 */
package `is`.renrolor.data.repository

import `is`.renrolor.data.network.models.ClaimResponse
import `is`.renrolor.data.network.models.FinishRequest
import `is`.renrolor.data.network.models.FollowUpBoard
import `is`.renrolor.data.network.models.FollowUpCampaign

interface FollowUpRepository {
    suspend fun campaigns(): FollowUpResult<List<FollowUpCampaign>>
    suspend fun board(campaignId: String): FollowUpResult<FollowUpBoard>
    suspend fun claim(campaignId: String, targetId: String): FollowUpResult<ClaimResponse>
    suspend fun finish(campaignId: String, request: FinishRequest): FollowUpResult<Unit>
    /**
     * ClaimKeeper calls this every RENEW_INTERVAL_MS; a LeaseLost failure ends its renewing and
     * emits leaseLost, while other failures are only logged and retried.
     */
    suspend fun renew(campaignId: String, token: String): FollowUpResult<Unit>
    suspend fun release(campaignId: String, token: String): FollowUpResult<Unit>
}
