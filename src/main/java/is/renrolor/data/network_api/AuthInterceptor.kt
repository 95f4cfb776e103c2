package `is`.renrolor.data.network_api

import `is`.renrolor.data.local.TokenDataStore
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.runBlocking
import okhttp3.Interceptor
import okhttp3.Response
import timber.log.Timber

/**
 * Attaches `Authorization: Bearer <token>` to API requests (only when the request does not
 * already carry an Authorization header). On an HTTP 401 response it calls [SessionManager.expire]
 * with the token it sent, which clears the stored token only if it is still current. Requests that
 * pre-set their own Authorization header are left untouched.
 */
@Singleton
class AuthInterceptor @Inject constructor(
    private val tokenDataStore: TokenDataStore,
    private val sessionManager: SessionManager
) : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()

        // A caller-supplied Authorization header is passed through as is, and its 401s never
        // expire the stored session.
        if (request.header("Authorization") != null) {
            return chain.proceed(request)
        }

        // Read the token, tolerating a failure: an exception here must not crash the request
        // but degrade to an unauthenticated request.
        val token = try {
            // intercept is synchronous, so the suspend read blocks the OkHttp calling thread until
            // the token is returned.
            runBlocking { tokenDataStore.getApiToken() }
        } catch (e: Exception) {
            Timber.w(e, "API token read failed; sending request without Authorization header")
            null
        }

        // Only blank/absent tokens send an unauthenticated request; a non-blank token is attached.
        val authenticatedRequest = request.newBuilder().apply {
            if (!token.isNullOrBlank()) {
                addHeader("Authorization", "Bearer $token")
            }
        }.build()

        val response = chain.proceed(authenticatedRequest)

        // Requests sent without a token never trigger expiry, so an unauthenticated 401 cannot
        // clear a token saved in the meantime.
        if (response.code == 401 && !token.isNullOrBlank()) {
            // A 401 for the sent token means it was rejected; let the session manager clear it
            // if it is still the stored one.
            runBlocking { sessionManager.expire(token) }
        }

        // The 401 response is still returned to the caller after expiry has been signalled.
        return response
    }
}
