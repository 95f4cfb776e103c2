/*
 * Pairs a target id with a reason; both are required and non-null.
 */
package `is`.renrolor.data.network.models

data class ExclusionRequest(
    val targetId: String,
    val reason: String,
)
