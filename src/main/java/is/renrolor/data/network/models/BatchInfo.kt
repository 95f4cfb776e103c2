/*
 * Summarises a batch with counts; pendingCallbacksToday is null when not supplied.
 */
package `is`.renrolor.data.network.models

data class BatchInfo(
    val id: String,
    val name: String?,
    val campaignName: String,
    val targetCount: Int,
    val doneCount: Int,
    val pendingCallbacksToday: Int? = null,
)
