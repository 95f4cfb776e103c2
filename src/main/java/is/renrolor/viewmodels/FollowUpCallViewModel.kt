/*
 * Drives one follow-up call for the campaign whose id comes from saved state. On creation it loads
 * the board, keeps the committed card's token, holds the lease for it through ClaimKeeper, and
 * copies call progress from CallOutcomeTracker into uiState. Dialling and disposition actions go
 * to the tracker, while submitResult sends the chosen disposition with call timing to the
 * repository. The token field links these paths: load sets it, and both submitResult and the
 * lease-lost watcher read it. Every path ends by setting done or leaseLost in the UI state.
 */
package `is`.renrolor.viewmodels

import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import dagger.hilt.android.lifecycle.HiltViewModel
import `is`.renrolor.data.network.models.FinishRequest
import `is`.renrolor.data.repository.ClaimKeeper
import `is`.renrolor.data.repository.FollowUpError
import `is`.renrolor.data.repository.FollowUpRepository
import `is`.renrolor.data.repository.FollowUpResult
import `is`.renrolor.telephony.CallEndedAlert
import `is`.renrolor.telephony.CallOutcomeTracker
import `is`.renrolor.telephony.CallStateTracker
import `is`.renrolor.telephony.Disposition
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

@HiltViewModel
class FollowUpCallViewModel @Inject constructor(
    savedStateHandle: SavedStateHandle,
    private val repository: FollowUpRepository,
    private val claimKeeper: ClaimKeeper,
    val callStateTracker: CallStateTracker,
    private val callEndedAlert: CallEndedAlert,
) : ViewModel() {

    /**
     * A missing argument becomes an empty string, which is then used for the board, finish and
     * lease-lost comparisons alike.
     */
    private val campaignId: String = savedStateHandle.get<String>("campaignId").orEmpty()

    private val _uiState = MutableStateFlow(FollowUpCallUiState())
    val uiState: StateFlow<FollowUpCallUiState> = _uiState.asStateFlow()

    /** Tracks the call progress and the staged disposition. */
    private val outcome = CallOutcomeTracker(callStateTracker)

    /** The committed follow-up lease token. */
    private var token: String? = null

    /**
     * The tracker is attached before its state is collected. Both collectors start before load
     * runs.
     */
    init {
        outcome.attach(viewModelScope)
        viewModelScope.launch {
            outcome.state.collect { o -> _uiState.update { it.copy(call = o) } }
        }
        viewModelScope.launch {
            // An event counts only when both the campaign and the token match this screen's
            // committed lease, so signals for other campaigns or other leases are ignored.
            claimKeeper.leaseLost.collect { held ->
                if (held.campaignId == campaignId && held.token == token) onLeaseLost()
            }
        }
        load()
    }

    private fun load() {
        viewModelScope.launch {
            when (val result = repository.board(campaignId)) {
                is FollowUpResult.Ok -> {
                    val card = result.value.card
                    val cardToken = card?.token
                    // A missing card and a card without a token are both treated as nothing due,
                    // so the screen finishes instead of showing a card.
                    if (card == null || cardToken == null) {
                        // Nothing committed (no follow-ups due) → close.
                        _uiState.update { it.copy(isLoading = false, done = true) }
                    } else {
                        token = cardToken
                        // Hold the lease unless it is already held with this token.
                        if (claimKeeper.state.value?.token != cardToken) {
                            claimKeeper.hold(campaignId, card.targetId, cardToken)
                        }
                        _uiState.update {
                            it.copy(
                                isLoading = false,
                                card = card,
                                campaignName = result.value.campaign?.name,
                                script = result.value.campaign?.script,
                            )
                        }
                    }
                }
                is FollowUpResult.Failed -> _uiState.update {
                    // The failure leaves the token unset, so a later submitResult returns at once.
                    it.copy(isLoading = false, errorMessage = result.error.userMessage())
                }
            }
        }
    }

    /** The operator dialled the given number. */
    fun onPhoneButtonClicked(phone: String) {
        outcome.onPhoneDialed(phone)
    }

    /** Opens the disposition picker. */
    fun showDispositionPicker() {
        outcome.showPicker()
    }

    /** The operator chose a disposition. */
    fun selectDisposition(disposition: Disposition) {
        outcome.select(disposition)
    }

    /** Closes the picker without a selection. */
    fun dismissDispositionPicker() {
        outcome.dismissPicker()
    }

    /**
     * Finishes the follow-up with the given disposition, optional comment, and
     * optional callback date. On success the lease is finished and the screen closes.
     */
    fun submitResult(
        disposition: Disposition,
        notes: String? = null,
        callbackDate: String? = null,
    ) {
        // Without a committed token, for example before load succeeds, submitting does nothing at
        // all.
        val leaseToken = token ?: return
        // Timing is read synchronously, before the picker closes and before the network call
        // suspends.
        val timing = outcome.timing()
        outcome.dismissPicker()

        // Any earlier error is cleared first, so a banner shown afterwards belongs only to this
        // attempt.
        _uiState.update { it.copy(isSubmitting = true, errorMessage = null) }
        viewModelScope.launch {
            when (
                val result = repository.finish(
                    campaignId,
                    FinishRequest(
                        token = leaseToken,
                        disposition = disposition.apiValue,
                        outcome = disposition.legacyOutcome,
                        notes = notes,
                        callbackDate = callbackDate,
                        connectedAt = timing.connectedAt,
                        endedAt = timing.endedAt,
                        talkDuration = timing.talkDuration,
                        wrapUpDuration = timing.wrapUpDuration,
                    ),
                )
            ) {
                is FollowUpResult.Ok -> {
                    // On success the lease is marked finished, the tracker is reset and the
                    // ended-call alert is cleared, all before done is set.
                    claimKeeper.finished()
                    outcome.reset()
                    callEndedAlert.clear()
                    _uiState.update { it.copy(isSubmitting = false, done = true) }
                }
                is FollowUpResult.Failed -> {
                    // A lost lease takes the same path as the watcher and sets leaseLost rather
                    // than an error message. Other failures keep the token, so the operator can
                    // submit again.
                    if (result.error is FollowUpError.LeaseLost) {
                        onLeaseLost()
                    } else {
                        _uiState.update {
                            it.copy(isSubmitting = false, errorMessage = result.error.userMessage())
                        }
                    }
                }
            }
        }
    }

    /** Releases the lease and moves on. */
    fun skip() {
        // Skipping calls release rather than finished, and done is set only after release returns.
        viewModelScope.launch {
            claimKeeper.release()
            outcome.reset()
            _uiState.update { it.copy(done = true) }
        }
    }

    /** Clears the last error banner. */
    fun clearError() {
        _uiState.update { it.copy(errorMessage = null) }
    }

    /** Lease lost: stop holding it and close. */
    private fun onLeaseLost() {
        // Both the lease-lost watcher and a LeaseLost finish failure use this path. It clears
        // isSubmitting, so a pending submit does not stay stuck.
        claimKeeper.finished()
        outcome.reset()
        _uiState.update { it.copy(isSubmitting = false, leaseLost = true) }
    }

    /**
     * The tracker is the injected instance, so resetting it here affects every other holder of the
     * same object.
     */
    override fun onCleared() {
        // Stop watching the phone state; the active lease is not released here.
        callStateTracker.reset()
    }
}
