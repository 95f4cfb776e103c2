package `is`.renrolor.viewmodels

import `is`.renrolor.data.network.models.CallResultEntry
import `is`.renrolor.data.network.models.MobileContact
import `is`.renrolor.telephony.CallTimingState
import `is`.renrolor.telephony.Disposition
import `is`.renrolor.ui.text.UiText
import java.time.LocalDate

data class BatchDialerUiState(
    val contacts: List<MobileContact> = emptyList(),
    val callResults: Map<String, CallResultEntry> = emptyMap(),
    val currentIndex: Int = 0,
    val campaignName: String? = null,
    val script: String? = null,
    val isLoading: Boolean = true,
    val isSubmitting: Boolean = false,
    val showScript: Boolean = false,
    val errorMessage: UiText? = null,
    val callTimingState: CallTimingState = CallTimingState(),
    val suggestedDisposition: Disposition? = null,
    val selectedDisposition: Disposition? = null,
    val showDispositionPicker: Boolean = false,
    val dialedPhoneNumber: String? = null,
    val exclusionOffer: ExclusionOffer? = null,
    // Id of the contact currently being edited, or null when none is.
    val editingContactId: String? = null,
) {
    /**
     * Null when currentIndex is outside contacts, which includes every index when contacts is
     * empty.
     */
    val currentContact: MobileContact? get() = contacts.getOrNull(currentIndex)
    val totalContacts: Int get() = contacts.size
    /**
     * Recomputed on each access against today's date, so a due callback can join this list after
     * midnight without any state change.
     */
    val uncalledContacts: List<MobileContact>
        get() = contacts.filter { needsCallTarget(it.targetId) }
    /**
     * Counts every stored result, including callbacks that are due again. For example, 3 results
     * for 5 contacts gives "3/5".
     */
    val progress: String get() = "${callResults.size}/$totalContacts"

    /**
     * Whether a call target still needs to be dialed in this session.
     *
     * - No result ⇒ fresh, never called ⇒ dialable.
     * - `callback` with a future `callbackDate` ⇒ silenced until that date.
     * - `callback` with a `callbackDate` ≤ today ⇒ dialable.
     * - `callback` with no date ⇒ hidden.
     * - Any other disposition ⇒ finalized ⇒ hidden.
     *
     * The ≤ today comparison uses ISO yyyy-MM-dd lexical order, which
     * matches calendar order for ISO dates.
     */
    private fun needsCallTarget(targetId: String): Boolean {
        val result = callResults[targetId] ?: return true
        if (result.disposition != "callback") return false
        val date = result.callbackDate ?: return false
        // Zero-padded months and days keep string order equal to calendar order, so a callback due
        // today or earlier is dialable.
        return date <= LocalDate.now().toString()
    }

    // Finished when there were contacts and none are left to call.
    val isFinished: Boolean get() =
        contacts.isNotEmpty() && contacts.none { needsCallTarget(it.targetId) }
}
