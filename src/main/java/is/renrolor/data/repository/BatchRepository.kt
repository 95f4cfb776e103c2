package `is`.renrolor.data.repository

import `is`.renrolor.data.network.models.BatchContactsResponse
import `is`.renrolor.data.network.models.BatchInfo
import `is`.renrolor.data.network.models.CallerInfo
import `is`.renrolor.data.network.models.ContactResultRequest
import `is`.renrolor.data.network.models.ExclusionRequest
import `is`.renrolor.data.network.models.LoginExchangeResponse
import `is`.renrolor.data.network.models.ScriptResponse
import `is`.renrolor.data.network.models.SuccessResponse
import `is`.renrolor.utils.Result

/**
 * Repository interface for batch-related operations.
 */
interface BatchRepository {
    /**
     * Fetches all active batches.
     * @return Result containing list of BatchInfo or an exception
     */
    suspend fun getBatches(): Result<List<BatchInfo>>

    /**
     * Fetches the sales script for a specific batch.
     * @param batchId The ID of the batch
     * @return Result containing ScriptResponse or an exception
     */
    suspend fun getBatchScript(batchId: String): Result<ScriptResponse>

    /**
     * Submits call result for a contact in a batch.
     * @param batchId The ID of the batch
     * @param request The result request
     * @return Result indicating success or failure
     */
    suspend fun submitResult(batchId: String, request: ContactResultRequest): Result<SuccessResponse>

    /**
     * Excludes a contact.
     * @param request The exclusion request
     * @return Result indicating success or failure
     */
    suspend fun excludeContact(request: ExclusionRequest): Result<SuccessResponse>

    /**
     * Validates the stored API token and returns the caller information.
     * @return Result containing CallerInfo or an exception
     */
    suspend fun validateToken(): Result<CallerInfo>

    /** Returns true if the revocation succeeded, false otherwise. */
    suspend fun revokeToken(token: String): Boolean

    /**
     * Exchanges a login [code] + its PKCE [verifier] for a caller API token.
     */
    suspend fun exchangeLoginCode(
        code: String,
        verifier: String,
        device: String
    ): Result<LoginExchangeResponse>

    /**
     * Fetches the contacts in [batchId].
     */
    suspend fun getBatchContacts(batchId: String): Result<BatchContactsResponse>
}
