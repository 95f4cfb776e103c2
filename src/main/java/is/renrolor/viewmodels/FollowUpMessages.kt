/*
 * Turns each FollowUpError case into a UiText string resource; the when has no else branch, so a
 * new error case needs its own branch here.
 */
package `is`.renrolor.viewmodels

import `is`.renrolor.R
import `is`.renrolor.data.repository.FollowUpError
import `is`.renrolor.ui.text.UiText

/** Maps a [FollowUpError] to a user-facing message. */
fun FollowUpError.userMessage(): UiText = when (this) {
    // Only Other passes a value, its status, into the message as a format argument.
    FollowUpError.Claimed -> UiText.of(R.string.error_claimed)
    is FollowUpError.AlreadyHolding -> UiText.of(R.string.error_already_holding)
    FollowUpError.NotCallable -> UiText.of(R.string.contact_not_callable)
    FollowUpError.LeaseLost -> UiText.of(R.string.followup_lease_lost)
    FollowUpError.NotFound -> UiText.of(R.string.error_list_gone)
    FollowUpError.Unauthorized -> UiText.of(R.string.session_expired)
    FollowUpError.RateLimited -> UiText.of(R.string.error_rate_limited)
    is FollowUpError.Network -> UiText.of(R.string.error_network)
    is FollowUpError.Other -> UiText.of(R.string.error_server, status)
}
