package `is`.renrolor.data.network_api

import `is`.renrolor.data.local.TokenDataStore
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow
import timber.log.Timber

/**
 * Signals that the stored API token has been rejected (HTTP 401). [expire] clears the persisted
 * token so it is not reused; re-authentication is required.
 */
@Singleton
class SessionManager @Inject constructor(
    private val tokenDataStore: TokenDataStore
) {
    /**
     * With one extra buffer slot and DROP_OLDEST, tryEmit always succeeds. Pending signals
     * collapse into one for a slow collector. With no replay, an emission made while nobody
     * collects is lost.
     */
    private val _sessionExpired = MutableSharedFlow<Unit>(
        extraBufferCapacity = 1,
        onBufferOverflow = BufferOverflow.DROP_OLDEST
    )

    /** Emits whenever the server rejects the stored token. */
    val sessionExpired: SharedFlow<Unit> = _sessionExpired.asSharedFlow()

    /**
     * Clears the stored token only if the token that was actually sent on the rejected request is
     * still stored, then signals a disconnect. Comparing `getApiToken()` against [sentToken] (a live
     * read at call time) means a token that was replaced after the request was sent is not cleared by
     * a late 401. Returns true if the token was cleared + emitted; false if ignored.
     *
     * Note this read-compare is not atomic with `clearAuthData()`, so a token saved between the
     * getApiToken() read and the clear can still be cleared.
     */
    suspend fun expire(sentToken: String): Boolean {
        // Any stored value other than sentToken, including none, skips the clear and the signal.
        if (tokenDataStore.getApiToken() != sentToken) {
            Timber.i("Ignoring 401 for a token that is no longer stored")
            return false
        }

        Timber.w("API returned 401; clearing token and signalling session expiry")
        tokenDataStore.clearAuthData()
        // This emits only after the clear has finished, so collectors never see the rejected token
        // still stored.
        _sessionExpired.tryEmit(Unit)
        return true
    }
}
