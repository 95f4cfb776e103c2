/*
 * Immutable UI state for a follow-up call, changed by copying; it starts loading with no card and
 * tracks submission, errors, lease loss, completion and call outcome.
 */
package `is`.renrolor.viewmodels

import `is`.renrolor.data.network.models.FollowUpCard
import `is`.renrolor.telephony.CallOutcomeState
import `is`.renrolor.ui.text.UiText

data class FollowUpCallUiState(
    val isLoading: Boolean = true,
    val card: FollowUpCard? = null,
    val campaignName: String? = null,
    val script: String? = null,
    val isSubmitting: Boolean = false,
    val errorMessage: UiText? = null,
    val leaseLost: Boolean = false,
    val done: Boolean = false,
    val call: CallOutcomeState = CallOutcomeState()
)
