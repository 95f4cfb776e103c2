package `is`.renrolor.data.network.models

/**
 * Only targetId and status are non-null; every other field may be absent.
 */
data class MobileContact(
    val targetId: String,
    val memberId: Long?,
    val name: String?,
    val phone: String?,
    val phones: List<String>?,
    val age: Int?,
    val address: String?,
    val status: String,
    val lastOutcome: String?,
    val lastDisposition: String?,
    val lastCallbackDate: String?,
    val lastNotes: String?,
    val canCall: Boolean? = null,
) {
    // Only an explicit false marks the contact as not callable.
    val isCallable: Boolean get() = canCall != false

    // Falls back to the single phone when the phones list is missing or empty.
    val dialablePhones: List<String>
        get() = phones?.takeIf { it.isNotEmpty() } ?: listOfNotNull(phone)
}
