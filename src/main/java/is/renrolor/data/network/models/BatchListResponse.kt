/*
 * Wraps a list of BatchInfo values in a single field.
 */
package `is`.renrolor.data.network.models

data class BatchListResponse(val batches: List<BatchInfo>)
