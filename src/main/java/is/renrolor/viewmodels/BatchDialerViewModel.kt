/*
 * Drives a batch-calling screen that loads a batch's contacts and script, picks a starting
 * contact, records a disposition for each call and moves through the list. Call timing, the dialed
 * number and the disposition picker live in a CallOutcomeTracker built on the injected
 * CallStateTracker, and a coroutine copies that state into the single BatchDialerUiState flow the
 * screen observes. Submitting sends the tracker's timing with the chosen disposition, stores the
 * result locally, resets the tracker and may offer to exclude the number. Moving between contacts
 * also resets the tracker, so timing from one contact does not carry over to the next.
 */
package `is`.renrolor.viewmodels

import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import dagger.hilt.android.lifecycle.HiltViewModel
import `is`.renrolor.R
import `is`.renrolor.data.network.models.CallResultEntry
import `is`.renrolor.data.network.models.ContactResultRequest
import `is`.renrolor.data.network.models.ExclusionRequest
import `is`.renrolor.data.repository.BatchRepository
import `is`.renrolor.telephony.CallEndedAlert
import `is`.renrolor.telephony.CallOutcomeTracker
import `is`.renrolor.telephony.CallStateTracker
import `is`.renrolor.telephony.Disposition
import `is`.renrolor.utils.Result
import java.time.LocalDate
import javax.inject.Inject
import kotlinx.coroutines.async
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

@HiltViewModel
class BatchDialerViewModel @Inject constructor(
    savedStateHandle: SavedStateHandle,
    private val batchRepository: BatchRepository,
    val callStateTracker: CallStateTracker,
    private val callEndedAlert: CallEndedAlert,
) : ViewModel() {

    /**
     * Read once from the saved-state key "batchId"; if the key is missing it falls back to an
     * empty string, and every repository call in this class uses the value unchanged.
     */
    private val batchId: String = savedStateHandle["batchId"] ?: ""

    /**
     * Most writers replace the whole value with value.copy(...); only the outcome mirror in init
     * uses update.
     */
    private val _uiState = MutableStateFlow(BatchDialerUiState())
    val uiState: StateFlow<BatchDialerUiState> = _uiState.asStateFlow()

    /** Shared call-outcome tracker; this screen mirrors its state below. */
    private val outcome = CallOutcomeTracker(callStateTracker)

    init {
        // loadData launches its own coroutine and returns at once, so the tracker is attached and
        // the mirror starts before any data has arrived.
        loadData()
        outcome.attach(viewModelScope)
        // Mirror the shared outcome state into this screen's UI state.
        viewModelScope.launch {
            // Each emission overwrites only the five outcome-derived fields, so contacts, results
            // and flags set elsewhere survive every tracker change.
            outcome.state.collect { o ->
                _uiState.update {
                    it.copy(
                        callTimingState = o.timing,
                        suggestedDisposition = o.suggestedDisposition,
                        selectedDisposition = o.selectedDisposition,
                        showDispositionPicker = o.showDispositionPicker,
                        dialedPhoneNumber = o.dialedPhoneNumber,
                    )
                }
            }
        }
    }

    private fun loadData() {
        viewModelScope.launch {
            // Clears any earlier error so a stale message is not shown alongside the loading
            // indicator.
            _uiState.value = _uiState.value.copy(isLoading = true, errorMessage = null)

            // Launch contacts and script calls in parallel
            val contactsDeferred = async { batchRepository.getBatchContacts(batchId) }
            // Both requests start before either is awaited, but the script result is applied only
            // after the contacts result has been handled, even if the script arrives first.
            val scriptDeferred = async { batchRepository.getBatchScript(batchId) }

            when (val contactsResult = contactsDeferred.await()) {
                is Result.Success -> {
                    // Only contacts with a non-null lastOutcome get an entry, keyed by targetId;
                    // if two targets share an id, associate keeps the later one.
                    val contacts = contactsResult.data.targets
                    // Pre-populate callResults from each contact's last recorded outcome
                    val prepopResults = contacts
                        .filter { it.lastOutcome != null }
                        .associate { target ->
                            target.targetId to CallResultEntry(
                                outcome = target.lastOutcome ?: "",
                                notes = target.lastNotes,
                                disposition = target.lastDisposition,
                                callbackDate = target.lastCallbackDate,
                            )
                        }
                    // Start at the first pending callback due today or overdue
                    val today = LocalDate.now().toString()
                    // The callback date is compared as a string with today's LocalDate.toString(),
                    // which orders correctly only when callbackDate uses the same zero-padded
                    // year-month-day form.
                    val callbackDueIdx = contacts.indexOfFirst { t ->
                        val r = prepopResults[t.targetId]
                        r != null && r.disposition == "callback" && r.callbackDate != null && r.callbackDate <= today
                    }
                    // Fall back to first uncalled if no callback is due
                    val firstUncalledIdx = contacts.indexOfFirst { it.targetId !in prepopResults }
                    // Example: with A already called, B a callback due today and C uncalled, the
                    // start is B (index 1); with no callback due it is C (index 2); if every
                    // contact is called, or the list is empty, it is 0.
                    val startIndex = when {
                        callbackDueIdx >= 0 -> callbackDueIdx
                        firstUncalledIdx >= 0 -> firstUncalledIdx
                        else -> 0
                    }
                    _uiState.value = _uiState.value.copy(
                        contacts = contacts,
                        callResults = prepopResults,
                        currentIndex = startIndex,
                        isLoading = false,
                    )
                }
                is Result.Error -> {
                    // Contacts are left as they were, and the script is still awaited below, so
                    // campaign name and script can load even when contacts fail.
                    _uiState.value = _uiState.value.copy(
                        isLoading = false,
                        errorMessage = contactsResult.error.userMessage(R.string.error_load_contacts),
                    )
                }
            }

            when (val scriptResult = scriptDeferred.await()) {
                is Result.Success -> {
                    _uiState.value = _uiState.value.copy(
                        campaignName = scriptResult.data.campaignName,
                        script = scriptResult.data.script,
                    )
                }
                is Result.Error -> {
                    // Script error is non-fatal — batch can still proceed without script
                }
            }
        }
    }

    // ── Dialer callbacks ───────────────────────────────────────────────────

    fun onPhoneButtonClicked(phone: String) = outcome.onPhoneDialed(phone)

    // ── Disposition picker ─────────────────────────────────────────────────

    fun showDispositionPicker() = outcome.showPicker()

    fun selectDisposition(disposition: Disposition) = outcome.select(disposition)

    fun dismissDispositionPicker() = outcome.dismissPicker()

    // ── Submit & advance ───────────────────────────────────────────────────

    /**
     * Submit contact result and auto-advance to next uncalled contact.
     * Call timing is automatically attached from the outcome tracker.
     */
    fun submitResult(
        disposition: Disposition,
        notes: String? = null,
        rating: Int? = null,
        feedback: String? = null,
        callbackDate: String? = null,
    ) {
        // With no current contact nothing happens, and the picker stays as it is.
        val contact = _uiState.value.currentContact ?: return
        // Timing is captured before the coroutine starts, because resetCallState further down
        // clears the tracker.
        val timing = outcome.timing()
        // Captured at the moment of the click, so leaving edit mode while the request is in flight
        // does not change whether the list auto-advances.
        val isEditing = _uiState.value.editingContactId != null

        outcome.dismissPicker()
        _uiState.value = _uiState.value.copy(isSubmitting = true, errorMessage = null)

        viewModelScope.launch {
            val request = ContactResultRequest(
                targetId = contact.targetId,
                outcome = disposition.legacyOutcome,
                notes = notes,
                rating = rating,
                feedback = feedback,
                disposition = disposition.apiValue,
                connectedAt = timing.connectedAt,
                endedAt = timing.endedAt,
                talkDuration = timing.talkDuration,
                wrapUpDuration = timing.wrapUpDuration,
                callbackDate = callbackDate,
            )
            when (val result = batchRepository.submitResult(batchId, request)) {
                is Result.Success -> {
                    // Copies the results as they are when the response arrives, and overwrites any
                    // earlier entry for this target.
                    val newResults = _uiState.value.callResults.toMutableMap()
                    newResults[contact.targetId] = CallResultEntry(
                        outcome = disposition.legacyOutcome,
                        notes = notes,
                        disposition = disposition.apiValue,
                        callbackDate = callbackDate,
                    )
                    _uiState.value = _uiState.value.copy(
                        callResults = newResults,
                        isSubmitting = false,
                        editingContactId = null,
                    )

                    // Resets only after a successful submit; on failure the tracker and edit mode
                    // are kept so the same contact can be submitted again.
                    resetCallState()
                    callEndedAlert.clear()

                    // Auto-advance to next uncalled contact (only if not editing)
                    if (!isEditing) {
                        // Runs after newResults already holds this contact, so the contact just
                        // submitted is never chosen again.
                        advanceToNextUncalled()
                    }

                    // If the dispositioned outcome excludes the number, offer to
                    // exclude it. Skip when editing a previous result.
                    disposition.exclusionReason?.takeIf { !isEditing }?.let { reason ->
                        _uiState.value = _uiState.value.copy(
                            exclusionOffer = ExclusionOffer(
                                targetId = contact.targetId,
                                contactName = contact.name ?: "",
                                reason = reason,
                            )
                        )
                    }
                }
                is Result.Error -> {
                    // isSubmitting is cleared so the submit action can be used again; no local
                    // result is stored.
                    _uiState.value = _uiState.value.copy(
                        isSubmitting = false,
                        errorMessage = result.error.userMessage(R.string.error_submit_result),
                    )
                }
            }
        }
    }

    // ── Exclusion offer (post-dispositioned-call) ──────────────────────────

    /** "Keep" — dismiss the offer without excluding the number. */
    fun dismissExclusionConfirm() {
        _uiState.value = _uiState.value.copy(exclusionOffer = null)
    }

    /** "Exclude" — clear the offer, then place the number on the exclusion list. */
    fun confirmExclusion() {
        // The offer is cleared before the request, and a failure only sets an error message, so
        // the offer is not shown again.
        val offer = _uiState.value.exclusionOffer ?: return
        _uiState.value = _uiState.value.copy(exclusionOffer = null)
        viewModelScope.launch {
            when (val result = batchRepository.excludeContact(
                ExclusionRequest(targetId = offer.targetId, reason = offer.reason)
            )) {
                is Result.Success -> {}
                is Result.Error -> {
                    _uiState.value = _uiState.value.copy(
                        errorMessage = result.error.userMessage(R.string.error_exclude)
                    )
                }
            }
        }
    }

    /** Enter edit mode for the current contact. */
    fun startEditing() {
        // submitResult checks only whether this id is non-null, not which contact it names.
        val contact = _uiState.value.currentContact ?: return
        _uiState.value = _uiState.value.copy(editingContactId = contact.targetId)
    }

    /** Exit edit mode without saving. */
    fun cancelEditing() {
        _uiState.value = _uiState.value.copy(editingContactId = null)
    }

    // ── Navigation ─────────────────────────────────────────────────────────

    fun goToNext() {
        val state = _uiState.value
        // The index stays inside the list; with an empty list size - 1 is -1, so nothing moves.
        if (state.currentIndex < state.contacts.size - 1) {
            resetCallState()
            _uiState.value = _uiState.value.copy(currentIndex = state.currentIndex + 1)
        }
    }

    fun goToPrevious() {
        val state = _uiState.value
        // Index 0 is the lower bound, so the first contact never goes back further.
        if (state.currentIndex > 0) {
            resetCallState()
            _uiState.value = _uiState.value.copy(currentIndex = state.currentIndex - 1)
        }
    }

    // ── Script panel ───────────────────────────────────────────────────────

    fun toggleScript() {
        // Only flips visibility; the script text comes from loadData and may be null if that
        // request failed.
        _uiState.value = _uiState.value.copy(showScript = !_uiState.value.showScript)
    }

    fun dismissScript() {
        _uiState.value = _uiState.value.copy(showScript = false)
    }

    // ── Error ──────────────────────────────────────────────────────────────

    fun clearError() {
        _uiState.value = _uiState.value.copy(errorMessage = null)
    }

    // ── Internal helpers ───────────────────────────────────────────────────

    private fun resetCallState() {
        // Clears the tracker's timing and picker state and leaves edit mode, so a fresh call
        // starts clean.
        outcome.reset()
        _uiState.value = _uiState.value.copy(editingContactId = null)
    }

    private fun advanceToNextUncalled() {
        val state = _uiState.value
        // The search starts from the top of the list, not after the current contact. Example: if
        // index 0 is still uncalled while the user is at index 3, the list jumps back to 0.
        val nextIndex = state.contacts.indexOfFirst { it.targetId !in state.callResults }
        if (nextIndex >= 0) {
            _uiState.value = _uiState.value.copy(currentIndex = nextIndex)
        }
        // If all contacts are called, stay on the current one
    }

    override fun onCleared() {
        // Resets the shared CallStateTracker when this screen's view model goes away; the mirror
        // and tracker coroutines end with viewModelScope.
        callStateTracker.reset()
    }
}
