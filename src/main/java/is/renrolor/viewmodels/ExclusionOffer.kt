/*
 * Carries a target id, contact name and reason together as one value.
 */
package `is`.renrolor.viewmodels

data class ExclusionOffer(
    val targetId: String,
    val contactName: String,
    val reason: String
)
