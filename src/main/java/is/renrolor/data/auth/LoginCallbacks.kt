package `is`.renrolor.data.auth

import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

/**
 * Hand-off of login callback URLs to the auth flow.
 *
 * The most recent callback URL is held until the screen waiting for a login
 * consumes it.
 */
@Singleton
class LoginCallbacks @Inject constructor() {
    private val _pending = MutableStateFlow<String?>(null)

    /** The pending login callback URL, or null. */
    val pending: StateFlow<String?> = _pending.asStateFlow()

    fun offer(url: String) {
        _pending.value = url
    }

    /** Drop [url] once it has been handled, unless a newer URL has replaced it. */
    fun consume(url: String) {
        _pending.compareAndSet(expect = url, update = null)
    }
}
