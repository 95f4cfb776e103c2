package `is`.renrolor.viewmodels

import android.os.Build
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import dagger.hilt.android.lifecycle.HiltViewModel
import `is`.renrolor.R
import `is`.renrolor.data.auth.KenniLogin
import `is`.renrolor.data.auth.LoginCallbacks
import `is`.renrolor.data.local.TokenDataStore
import `is`.renrolor.data.network.models.CallerInfo
import `is`.renrolor.data.repository.ApiException
import `is`.renrolor.data.repository.BatchRepository
import `is`.renrolor.ui.text.UiText
import `is`.renrolor.utils.Result
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.launch
import timber.log.Timber

/**
 * Signs the member in by kenni.is (PKCE) or with a paste-in batch API token.
 *
 * Login redirects are collected here from [LoginCallbacks.pending], consumed, and then exchanged
 * for a token.
 */
@HiltViewModel
class TokenLoginViewModel @Inject constructor(
    private val batchRepository: BatchRepository,
    private val tokenDataStore: TokenDataStore,
    internal val loginCallbacks: LoginCallbacks,
) : ViewModel() {

    private val _uiState = MutableStateFlow(TokenLoginUiState())
    val uiState: StateFlow<TokenLoginUiState> = _uiState.asStateFlow()

    /** Set while a code exchange is already running, so a callback is not exchanged twice. */
    private var exchanging = false

    init {
        viewModelScope.launch {
            loginCallbacks.pending.filterNotNull().collect { callbackUrl ->
                loginCallbacks.consume(callbackUrl)
                completeKenniLogin(callbackUrl)
            }
        }
    }

    /**
     * Starts the kenni.is login: creates and stores a PKCE verifier, then hands the login page URL
     * to [launch].
     */
    fun startKenniLogin(launch: (String) -> Unit) {
        viewModelScope.launch {
            val verifier = KenniLogin.newVerifier()
            // The start time is what the 15-minute expiry check measures against.
            tokenDataStore.savePendingLogin(verifier, System.currentTimeMillis())
            _uiState.value = TokenLoginUiState(isWaitingForBrowser = true)
            // Only the challenge leaves the device. The verifier stays stored for the code
            // exchange.
            launch(KenniLogin.loginUrl(KenniLogin.webBaseUrl, KenniLogin.challengeOf(verifier)))
        }
    }

    /**
     * The login browser came back. A callback URL is offered to [loginCallbacks]; without one the
     * waiting state is dropped, unless an exchange is already running.
     */
    fun onBrowserResult(callbackUrl: String?) {
        when {
            callbackUrl != null -> loginCallbacks.offer(callbackUrl)
            // A null result during an exchange must not clear the loading state the exchange set.
            exchanging -> Unit
            _uiState.value.isWaitingForBrowser ->
                _uiState.value = _uiState.value.copy(isWaitingForBrowser = false)
        }
    }

    /** No browser was available to open the login page. */
    fun onNoBrowser() {
        _uiState.value = TokenLoginUiState(errorMessage = NO_BROWSER_MESSAGE)
    }

    private suspend fun completeKenniLogin(callbackUrl: String) {
        // A callback that arrives during a running exchange, or after login succeeded, is dropped,
        // so a code is never exchanged twice.
        if (exchanging || _uiState.value.loggedIn) return

        // The code is read only when the callback matches the web base host. Otherwise it is null.
        val code = KenniLogin.codeFromCallback(callbackUrl, KenniLogin.hostOf(KenniLogin.webBaseUrl))
        if (code == null) {
            Timber.w("Ignoring a callback that is not a login code")
            return
        }

        val pending = tokenDataStore.takePendingLogin()
        if (pending == null) {
            Timber.w("Login callback without a pending login; ignored")
            // No pending verifier means nothing can be exchanged, so the waiting state ends.
            _uiState.value = _uiState.value.copy(isWaitingForBrowser = false)
            return
        }
        // A pending login older than 15 minutes is no longer accepted.
        if (System.currentTimeMillis() - pending.startedAtMs > KenniLogin.PENDING_TTL_MS) {
            _uiState.value = TokenLoginUiState(errorMessage = EXPIRED_MESSAGE)
            return
        }

        // Set before the first suspension so a callback collected meanwhile hits the guard above.
        exchanging = true
        _uiState.value = TokenLoginUiState(isValidating = true)
        try {
            when (val result = batchRepository.exchangeLoginCode(code, pending.verifier, deviceName().orEmpty())) {
                is Result.Success -> finishLogin(result.data.token)
                is Result.Error -> {
                    Timber.w(result.error, "Login code exchange failed")
                    _uiState.value = TokenLoginUiState(errorMessage = FAILED_MESSAGE)
                }
            }
        } finally {
            // Reset in finally so a failed or cancelled exchange does not block later callbacks.
            exchanging = false
        }
    }

    /** Validates a pasted batch API token. */
    fun submitToken(rawToken: String) {
        // A token of only whitespace counts as empty.
        val token = rawToken.trim()
        if (token.isEmpty()) {
            _uiState.value = TokenLoginUiState(errorMessage = UiText.of(R.string.login_token_empty))
            return
        }
        _uiState.value = TokenLoginUiState(isValidating = true)
        viewModelScope.launch { finishLogin(token) }
    }

    /** Persists the token, then confirms it against the server before declaring the login done. */
    private suspend fun finishLogin(token: String) {
        // validateToken takes no token argument, so the token is stored first. On error it is
        // cleared again.
        tokenDataStore.saveApiToken(token)

        when (val validation = batchRepository.validateToken()) {
            is Result.Success -> {
                val me: CallerInfo = validation.data
                // A null name leaves any saved caller name unchanged.
                me.name?.let { tokenDataStore.saveCallerName(it) }
                Timber.i("Token validated for member ${me.memberId}")
                _uiState.value = TokenLoginUiState(loggedIn = true)
            }
            is Result.Error -> {
                // Do not keep a token that could not be validated.
                tokenDataStore.clearAuthData()
                Timber.w(validation.error, "Token validation failed")
                _uiState.value = TokenLoginUiState(
                    errorMessage = if ((validation.error as? ApiException)?.status == 401) {
                        UiText.of(R.string.login_token_invalid)
                    } else {
                        UiText.of(
                            R.string.login_token_failed,
                            validation.error.userMessage(R.string.error_generic),
                        )
                    },
                )
            }
        }
    }

    fun clearError() {
        _uiState.value = _uiState.value.copy(errorMessage = null)
    }

    /** The device model; null when it cannot be read or is blank. */
    private fun deviceName(): String? =
        runCatching { Build.MODEL }.getOrNull()?.takeIf { it.isNotBlank() }

    companion object {
        val EXPIRED_MESSAGE = UiText.of(R.string.login_expired)
        val FAILED_MESSAGE = UiText.of(R.string.login_kenni_failed)
        val NO_BROWSER_MESSAGE = UiText.of(R.string.login_no_browser)
    }
}
