/*
 * Immutable UI snapshot of one tracked call: its timing, the suggested and chosen disposition,
 * whether the picker is visible, and the dialed number.
 */
package `is`.renrolor.telephony

data class CallOutcomeState(
    val timing: CallTimingState = CallTimingState(),
    val suggestedDisposition: Disposition? = null,
    val selectedDisposition: Disposition? = null,
    val showDispositionPicker: Boolean = false,
    val dialedPhoneNumber: String? = null,
)
