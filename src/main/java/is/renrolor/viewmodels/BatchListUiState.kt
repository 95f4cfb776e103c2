/*
 * Immutable snapshot of the batch list: loaded batches, a loading flag and an optional error
 * message.
 */
package `is`.renrolor.viewmodels

import `is`.renrolor.data.network.models.BatchInfo
import `is`.renrolor.ui.text.UiText

data class BatchListUiState(
    val batches: List<BatchInfo> = emptyList(),
    val isLoading: Boolean = false,
    val errorMessage: UiText? = null
)
