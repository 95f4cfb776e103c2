/*
 * Runs the follow-up endpoints of the API service (campaigns, board, claim, renew, release,
 * finish) and turns each Retrofit response into a FollowUpResult. Every public method hands its
 * request to the shared call helper. Error bodies on non-2xx replies are decoded by parseError and
 * classified by mapError. Renew, release and finish drop their bodies through unit, and campaigns
 * also turns NotFound into an empty list.
 */
package `is`.renrolor.data.repository

import com.google.gson.Gson

import `is`.renrolor.data.network.api.ApiService
import `is`.renrolor.data.network.models.ApiErrorBody
import `is`.renrolor.data.network.models.ClaimRequest
import `is`.renrolor.data.network.models.ClaimResponse
import `is`.renrolor.data.network.models.FinishRequest
import `is`.renrolor.data.network.models.FollowUpBoard
import `is`.renrolor.data.network.models.FollowUpCampaign
import `is`.renrolor.data.network.models.TokenRequest

import java.util.concurrent.CancellationException

import javax.inject.Inject
import javax.inject.Singleton

import retrofit2.Response

import timber.log.Timber

/**
 * Maps Retrofit responses onto [FollowUpResult] / [FollowUpError]. Transport
 * failures collapse to [FollowUpError.Network] and HTTP statuses are matched on
 * `(status, error)`, so callers never branch on raw status codes or parse the
 * error body themselves. Cancellation is rethrown.
 */
@Singleton
class FollowUpRepositoryImpl @Inject constructor(
    private val apiService: ApiService,
) : FollowUpRepository {

    /**
     * One Gson instance, used only by parseError to decode error bodies.
     */
    private val gson = Gson()

    /**
     * A successful reply whose campaigns field is null also yields an empty list, so callers
     * receive an empty list rather than null.
     */
    override suspend fun campaigns(): FollowUpResult<List<FollowUpCampaign>> =
        when (val result = call { apiService.getFollowUps() }) {
            is FollowUpResult.Ok -> FollowUpResult.Ok(result.value.campaigns ?: emptyList())
            // A 404 means there are no campaigns; treat it as an empty list.
            is FollowUpResult.Failed ->
                if (result.error is FollowUpError.NotFound) FollowUpResult.Ok(emptyList())
                else result
        }

    override suspend fun board(campaignId: String): FollowUpResult<FollowUpBoard> =
        call { apiService.getFollowUpBoard(campaignId) }

    override suspend fun claim(campaignId: String, targetId: String): FollowUpResult<ClaimResponse> =
        call { apiService.claimFollowUp(campaignId, ClaimRequest(targetId)) }

    override suspend fun renew(campaignId: String, token: String): FollowUpResult<Unit> =
        call { apiService.renewFollowUp(campaignId, TokenRequest(token)) }.unit()

    override suspend fun release(campaignId: String, token: String): FollowUpResult<Unit> =
        call { apiService.releaseFollowUp(campaignId, TokenRequest(token)) }.unit()

    override suspend fun finish(campaignId: String, request: FinishRequest): FollowUpResult<Unit> =
        call { apiService.finishFollowUp(campaignId, request) }.unit()

    /**
     * Keeps only whether the call succeeded, for endpoints whose body callers ignore; a Failed
     * result passes through unchanged.
     */
    private fun <T> FollowUpResult<T>.unit(): FollowUpResult<Unit> = when (this) {
        is FollowUpResult.Ok -> FollowUpResult.Ok(Unit)
        is FollowUpResult.Failed -> this
    }

    /**
     * Every non-cancellation exception thrown by block becomes Network.
     */
    private suspend fun <T> call(block: suspend () -> Response<T>): FollowUpResult<T> = try {
        val response = block()
        val body = response.body()
        if (response.isSuccessful && body != null) {
            FollowUpResult.Ok(body)
        } else if (response.isSuccessful) {
            // Successful status without a body.
            FollowUpResult.Failed(FollowUpError.Other(response.code(), "empty_body"))
        } else {
            // An error body that is missing or not valid JSON yields null, so mapError then
            // classifies by status alone.
            val apiError = parseError(response.errorBody()?.string())
            val mapped = mapError(response.code(), apiError)
            // Mapped server outcomes are logged at warn; unmapped ones (Other) at error.
            if (mapped is FollowUpError.Other)
                Timber.e("Follow-up API error %d: %s", response.code(), apiError?.error)
            else Timber.w("Follow-up API outcome %d: %s", response.code(), apiError?.error)
            FollowUpResult.Failed(mapped)
        }
    } catch (e: CancellationException) {
        // Rethrown before the general catch below, so coroutine cancellation propagates instead of
        // being reported as a Network failure.
        throw e
    } catch (e: Exception) {
        Timber.e(e, "Follow-up network error")
        FollowUpResult.Failed(FollowUpError.Network(e))
    }

    private fun parseError(raw: String?): ApiErrorBody? =
        if (raw == null) null else try {
            gson.fromJson(raw, ApiErrorBody::class.java)
        } catch (e: Exception) {
            // Malformed JSON is not an error here; the status code still drives the mapping.
            null
        }

    /**
     * Single-meaning statuses are checked first. A 409 needs the body's error code: 409 with
     * "claimed" gives Claimed, while 409 with no parsable body falls through to Other(409, null).
     */
    private fun mapError(status: Int, body: ApiErrorBody?): FollowUpError {
        val code = body?.error
        return when {
            status == 401 -> FollowUpError.Unauthorized
            status == 404 -> FollowUpError.NotFound
            status == 410 -> FollowUpError.LeaseLost
            status == 429 -> FollowUpError.RateLimited
            status == 409 && code == "claimed" -> FollowUpError.Claimed
            // A non-null code implies a non-null body.
            status == 409 && code == "already_holding" ->
                FollowUpError.AlreadyHolding(body.targetId)
            status == 409 && code == "not_callable" -> FollowUpError.NotCallable
            else -> FollowUpError.Other(status, code)
        }
    }
}
