/*
 * Holds a batch id, an optional name and a required campaign name.
 */
package `is`.renrolor.data.network.models

data class BatchHead(
    val id: String,
    val name: String?,
    val campaignName: String,
)
