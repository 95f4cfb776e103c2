package `is`.renrolor.viewmodels

import androidx.annotation.StringRes
import `is`.renrolor.R
import `is`.renrolor.data.repository.ApiException
import `is`.renrolor.data.repository.EmptyBodyException
import `is`.renrolor.ui.text.UiText
import java.io.IOException

/**
 * Map an arbitrary [Throwable] surfaced by the API layer to a localized
 * user-facing [UiText].
 *
 * [fallback] is used when the throwable is neither an [ApiException],
 * an [EmptyBodyException] nor an [IOException].
 */
fun Throwable.userMessage(@StringRes fallback: Int): UiText = when (this) {
    is ApiException -> when {
        // A 409 gets specific text only with code "claimed" or "not_callable". Any other 409, like
        // any unlisted status, reaches the else branch and shows the generic server message with
        // the status number.
        status == 409 && code == "claimed" -> UiText.of(R.string.error_claimed)
        status == 409 && code == "not_callable" -> UiText.of(R.string.contact_not_callable)
        status == 401 -> UiText.of(R.string.session_expired)
        status == 403 -> UiText.of(R.string.error_access_denied)
        status == 404 -> UiText.of(R.string.error_not_found)
        status == 429 -> UiText.of(R.string.error_rate_limited)
        else -> UiText.of(R.string.error_server, status)
    }
    // Response arrived without a body.
    is EmptyBodyException -> UiText.of(R.string.error_empty_response)
    is IOException -> UiText.of(R.string.error_network)
    else -> UiText.of(fallback)
}
