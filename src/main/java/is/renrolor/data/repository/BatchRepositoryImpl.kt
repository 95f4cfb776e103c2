/*
 * Implements the batch repository over the injected API service and turns each HTTP call into a
 * Result. Most methods hand their call to safeApiCall, which sorts responses into Success or Error
 * and attaches the status code and parsed error field to HTTP failures. getBatches unwraps the
 * list from its response, while revokeToken returns a plain Boolean and only logs failures.
 */
package `is`.renrolor.data.repository

import com.google.gson.Gson
import `is`.renrolor.data.network.api.ApiService
import `is`.renrolor.data.network.models.ApiErrorBody
import `is`.renrolor.data.network.models.BatchContactsResponse
import `is`.renrolor.data.network.models.BatchInfo
import `is`.renrolor.data.network.models.BatchListResponse
import `is`.renrolor.data.network.models.CallerInfo
import `is`.renrolor.data.network.models.ContactResultRequest
import `is`.renrolor.data.network.models.ExclusionRequest
import `is`.renrolor.data.network.models.LoginExchangeRequest
import `is`.renrolor.data.network.models.LoginExchangeResponse
import `is`.renrolor.data.network.models.ScriptResponse
import `is`.renrolor.data.network.models.SuccessResponse
import `is`.renrolor.utils.Result
import javax.inject.Inject
import javax.inject.Singleton
import retrofit2.Response
import timber.log.Timber

@Singleton
class BatchRepositoryImpl @Inject constructor(
    private val apiService: ApiService
) : BatchRepository {

    override suspend fun validateToken(): Result<CallerInfo> = safeApiCall {
        apiService.getMe()
    }

    override suspend fun exchangeLoginCode(
        code: String, verifier: String, device: String
    ): Result<LoginExchangeResponse> = safeApiCall {
        apiService.exchangeLoginCode(LoginExchangeRequest(code, verifier, device))
    }

    override suspend fun revokeToken(token: String): Boolean {
        return try {
            // The Bearer header is built here from the given token rather than taken from any
            // stored session.
            val response = apiService.logout("Bearer $token")
            if (!response.isSuccessful) {
                Timber.w("Token revoke answered ${response.code()}")
            }
            // Both a non-2xx answer and a thrown exception yield false, so callers cannot tell the
            // two apart.
            response.isSuccessful
        } catch (e: Exception) {
            Timber.w(e, "Token revoke failed; the token stays live until it expires")
            false
        }
    }

    override suspend fun getBatches(): Result<List<BatchInfo>> {
        // Only the batches list is kept from the response, and an Error passes through unchanged.
        return when (val result = safeApiCall { apiService.getBatches() }) {
            is Result.Success -> Result.Success(result.data.batches)
            is Result.Error -> result
        }
    }

    override suspend fun getBatchContacts(batchId: String): Result<BatchContactsResponse> =
        safeApiCall { apiService.getBatchContacts(batchId) }

    override suspend fun submitResult(batchId: String, request: ContactResultRequest): Result<SuccessResponse> =
        safeApiCall { apiService.submitContactResult(batchId, request) }

    override suspend fun getBatchScript(batchId: String): Result<ScriptResponse> =
        safeApiCall { apiService.getBatchScript(batchId) }

    override suspend fun excludeContact(request: ExclusionRequest): Result<SuccessResponse> =
        safeApiCall { apiService.excludeContact(request) }

    // Wraps a call: a non-empty successful body becomes Success, anything else an Error.
    private suspend fun <T> safeApiCall(call: suspend () -> Response<T>): Result<T> {
        return try {
            val response = call()
            if (response.isSuccessful) {
                // A 2xx response with a null body still becomes an Error, so every endpoint routed
                // through here must return a body.
                response.body()?.let { Result.Success(it) }
                    ?: Result.Error(EmptyBodyException())
            } else {
                // The error body is read once into a string, and a missing body gives an empty
                // message.
                val errorMsg = response.errorBody()?.string().orEmpty()
                Timber.e("API error ${response.code()}: $errorMsg")
                // For example, a 401 whose body holds an "error" field of "x" yields
                // ApiException(401, "x", the full body text).
                Result.Error(ApiException(response.code(), errorCode(errorMsg), errorMsg))
            }
        } catch (e: Exception) {
            Timber.e(e, "Network error")
            // Any exception thrown while making the call becomes an Error that carries the
            // original exception.
            Result.Error(e)
        }
    }

    // Reads the "error" field from a JSON error body; null when it cannot be parsed.
    private fun errorCode(body: String): String? = try {
        // The safe call covers a null result from fromJson, so malformed or non-object JSON yields
        // null instead of throwing.
        Gson().fromJson(body, ApiErrorBody::class.java)?.error
    } catch (e: Exception) {
        null
    }
}
