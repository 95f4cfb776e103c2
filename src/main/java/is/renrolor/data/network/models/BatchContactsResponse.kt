/*
 * Pairs one BatchHead with its list of MobileContact entries.
 */
package `is`.renrolor.data.network.models

data class BatchContactsResponse(
    val batch: BatchHead,
    val targets: List<MobileContact>,
)
