/*
 * Holds the batch-list screen state in one StateFlow: loadBatches marks loading, asks
 * BatchRepository for batches and folds the Result into BatchListUiState. Loading runs once from
 * init and again on each refresh. The caller name is mirrored from TokenDataStore. Logout clears
 * stored auth data on the injected appScope and then revokes the token.
 */
package `is`.renrolor.viewmodels

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import dagger.hilt.android.lifecycle.HiltViewModel
import `is`.renrolor.R
import `is`.renrolor.data.local.TokenDataStore
import `is`.renrolor.data.repository.BatchRepository
import `is`.renrolor.utils.Result
import javax.inject.Inject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch

@HiltViewModel
class BatchListViewModel @Inject constructor(
    private val batchRepository: BatchRepository,
    private val tokenDataStore: TokenDataStore,
    private val appScope: CoroutineScope
) : ViewModel() {

    private val _uiState = MutableStateFlow(BatchListUiState())
    val uiState: StateFlow<BatchListUiState> = _uiState.asStateFlow()

    /**
     * Starts as null until the store emits; WhileSubscribed(5000) keeps collecting for five
     * seconds after the last collector leaves.
     */
    val callerName: StateFlow<String?> = tokenDataStore.callerNameFlow
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000), null)

    init {
        loadBatches()
    }

    fun refresh() {
        loadBatches()
    }

    fun logout() {
        appScope.launch {
            // The token is read before clearing so it can still be passed to revokeToken; a null
            // or blank token skips that call.
            val token = tokenDataStore.getApiToken()
            tokenDataStore.clearAuthData()
            if (!token.isNullOrBlank()) batchRepository.revokeToken(token)
        }
    }

    private fun loadBatches() {
        // Clearing errorMessage here means a success leaves no stale error, while batches stay
        // untouched, so an error keeps the previous list.
        _uiState.value = _uiState.value.copy(
            isLoading = true,
            errorMessage = null
        )

        viewModelScope.launch {
            when (val result = batchRepository.getBatches()) {
                is Result.Success -> {
                    _uiState.value = _uiState.value.copy(
                        batches = result.data,
                        isLoading = false
                    )
                }

                is Result.Error -> {
                    _uiState.value = _uiState.value.copy(
                        isLoading = false,
                        errorMessage = result.error.userMessage(R.string.error_load_batches)
                    )
                }
            }
        }
    }
}
