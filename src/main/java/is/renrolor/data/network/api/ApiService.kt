/*
 * Declares the Retrofit interface for the mobile API: caller identity, login-code exchange and
 * logout, caller batches with their contacts, scripts and result submission, contact exclusion,
 * and follow-up campaigns. Every method is a suspend call returning a Retrofit Response, so a
 * non-2xx status comes back as a value that callers check themselves rather than as a thrown
 * exception. Paths carry no leading slash, so Retrofit resolves them under the configured base
 * URL's path rather than at the host root.
 */
package `is`.renrolor.data.network.api

import `is`.renrolor.data.network.models.BatchContactsResponse
import `is`.renrolor.data.network.models.BatchListResponse
import `is`.renrolor.data.network.models.CallerInfo
import `is`.renrolor.data.network.models.ClaimRequest
import `is`.renrolor.data.network.models.ClaimResponse
import `is`.renrolor.data.network.models.ContactResultRequest
import `is`.renrolor.data.network.models.ExclusionRequest
import `is`.renrolor.data.network.models.FinishRequest
import `is`.renrolor.data.network.models.FollowUpBoard
import `is`.renrolor.data.network.models.FollowUpListResponse
import `is`.renrolor.data.network.models.LoginExchangeRequest
import `is`.renrolor.data.network.models.LoginExchangeResponse
import `is`.renrolor.data.network.models.OkResponse
import `is`.renrolor.data.network.models.ScriptResponse
import `is`.renrolor.data.network.models.SuccessResponse
import `is`.renrolor.data.network.models.TokenRequest
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.Path

interface ApiService {

    // ── Auth ──────────────────────────────────────────────────────────────

    @GET("me")
    suspend fun getMe(): Response<CallerInfo>

    /**
     * Redeem the one-time code from the mobile login handoff for the real API
     * key.
     */
    @POST("auth/exchange")
    suspend fun exchangeLoginCode(
        @Body request: LoginExchangeRequest,
    ): Response<LoginExchangeResponse>

    /**
     * Log out the given API key.
     */
    @POST("auth/logout")
    suspend fun logout(
        @Header("Authorization") authorization: String,
    ): Response<Unit>

    // ── Caller API ────────────────────────────────────────────────────────

    @GET("batches")
    suspend fun getBatches(): Response<BatchListResponse>

    /**
     * The batchId string fills the {id} segment and is URL-encoded by Retrofit, since encoding is
     * not disabled on the annotation.
     */
    @GET("batches/{id}/contacts")
    suspend fun getBatchContacts(@Path("id") batchId: String): Response<BatchContactsResponse>

    @GET("batches/{id}/script")
    suspend fun getBatchScript(@Path("id") batchId: String): Response<ScriptResponse>

    /**
     * Serializes the ContactResultRequest as the body and posts it under the batch given by
     * batchId.
     */
    @POST("batches/{id}/contact-result")
    suspend fun submitContactResult(
        @Path("id") batchId: String,
        @Body request: ContactResultRequest
    ): Response<SuccessResponse>

    /**
     * Not scoped to a batch: the ExclusionRequest body alone says what to exclude.
     */
    @POST("exclude")
    suspend fun excludeContact(
        @Body request: ExclusionRequest
    ): Response<SuccessResponse>

    // ── Follow-up ─────────────────────────────────────────────────────────

    @GET("followups")
    suspend fun getFollowUps(): Response<FollowUpListResponse>

    /**
     * The follow-up calls below all address one campaign through the {campaignId} segment.
     */
    @GET("followups/{campaignId}")
    suspend fun getFollowUpBoard(@Path("campaignId") campaignId: String): Response<FollowUpBoard>

    /**
     * Sends a ClaimRequest and returns a ClaimResponse, whose fields decide what the later
     * follow-up calls send.
     */
    @POST("followups/{campaignId}/claim")
    suspend fun claimFollowUp(
        @Path("campaignId") campaignId: String,
        @Body request: ClaimRequest
    ): Response<ClaimResponse>

    /**
     * Takes the same TokenRequest body type as release, so both calls identify their target the
     * same way.
     */
    @POST("followups/{campaignId}/renew")
    suspend fun renewFollowUp(
        @Path("campaignId") campaignId: String,
        @Body request: TokenRequest
    ): Response<OkResponse>

    /**
     * Unlike renew and release, finish sends a FinishRequest body.
     */
    @POST("followups/{campaignId}/finish")
    suspend fun finishFollowUp(
        @Path("campaignId") campaignId: String,
        @Body request: FinishRequest
    ): Response<OkResponse>

    /**
     * Returns OkResponse like renew and finish, so callers can handle all three results the same
     * way.
     */
    @POST("followups/{campaignId}/release")
    suspend fun releaseFollowUp(
        @Path("campaignId") campaignId: String,
        @Body request: TokenRequest
    ): Response<OkResponse>
}
