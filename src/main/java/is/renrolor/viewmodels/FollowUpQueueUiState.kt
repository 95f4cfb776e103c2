package `is`.renrolor.viewmodels

import `is`.renrolor.data.network.models.FollowUpBoard
import `is`.renrolor.ui.text.UiText

/**
 * isLoading defaults to true, so the first state shows loading before the first board arrives.
 */
data class FollowUpQueueUiState(
    val board: FollowUpBoard? = null,
    val isLoading: Boolean = true,
    /** Target row currently being claimed (spinner on the row). */
    val claimingTargetId: String? = null,
    val errorMessage: UiText? = null,
) {
    /** The board holds a live claim card, so the current call can be re-entered. */
    val canResume: Boolean get() = board?.card != null
}
