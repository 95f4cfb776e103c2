/*
 * Merges call timing from CallStateTracker with disposition-picker state into one StateFlow.
 * onPhoneDialed records the number and starts tracking, and attach must already be collecting so
 * that the end of the call opens the picker with a suggestion. select, dismissPicker and
 * showPicker change only picker fields. reset clears both this state and the tracker's, and
 * timing() turns the current state into ISO-8601 strings and whole seconds.
 */
package `is`.renrolor.telephony

import java.time.Duration
import java.time.Instant
import java.time.format.DateTimeFormatter

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

class CallOutcomeTracker(
    private val callStateTracker: CallStateTracker,
    private val now: () -> Instant = { Instant.now() },
) {
    private val _state = MutableStateFlow(CallOutcomeState())
    val state: StateFlow<CallOutcomeState> = _state.asStateFlow()

    fun attach(scope: CoroutineScope) {
        scope.launch {
            callStateTracker.state.collect { timing ->
                val wasCallEnded = _state.value.timing.callEnded
                _state.update { it.copy(timing = timing) }
                if (timing.callEnded && !wasCallEnded) {
                    val suggestion = Disposition.suggest(timing.callPlaced)
                    _state.update {
                        it.copy(
                            suggestedDisposition = suggestion,
                            selectedDisposition = suggestion,
                            showDispositionPicker = true,
                        )
                    }
                    // Clearing the flag at the source stops a later collector from seeing the same
                    // ended state and reopening the picker.
                    callStateTracker.acknowledgeCallEnded()
                }
            }
        }
    }

    fun onPhoneDialed(phone: String) {
        _state.update { it.copy(dialedPhoneNumber = phone) }
        callStateTracker.startTracking()
    }

    fun showPicker() {
        // The suggestion is recomputed from the current callPlaced, so reopening the picker
        // discards any earlier manual selection.
        val suggestion = Disposition.suggest(_state.value.timing.callPlaced)
        _state.update {
            it.copy(
                suggestedDisposition = suggestion,
                selectedDisposition = suggestion,
                showDispositionPicker = true,
            )
        }
    }

    fun select(disposition: Disposition) {
        _state.update { it.copy(selectedDisposition = disposition) }
    }

    fun dismissPicker() {
        _state.update { it.copy(showDispositionPicker = false) }
    }

    fun reset() {
        callStateTracker.reset()
        // The whole state is replaced, so the dialed number and the selection are dropped as well.
        _state.value = CallOutcomeState()
    }

    fun timing(): CallTiming {
        val timing = _state.value.timing
        val endedAt = timing.endedAt
        // Wrap-up: seconds from call end to now, clamped at 0; null when no end was recorded. Ended
        // 90 s ago gives 90. Talk time runs from answer (offhook) to hang-up.
        val wrapUpDuration = endedAt?.let { Duration.between(it, now()).seconds.toInt().coerceAtLeast(0) }
        // Missing instants become nulls; for example, a call that was answered but has not ended
        // yet gives a start time with a null end and a null wrap-up.
        return CallTiming(
            timing.offhookAt?.let { DateTimeFormatter.ISO_INSTANT.format(it) },
            endedAt?.let { DateTimeFormatter.ISO_INSTANT.format(it) },
            timing.callDurationSeconds?.toInt(),
            wrapUpDuration,
        )
    }
}
