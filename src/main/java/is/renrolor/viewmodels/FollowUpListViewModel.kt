/*
 * Holds the campaign list for a screen as a StateFlow that starts empty and changes only when
 * refresh gets a successful result from FollowUpRepository. Nothing is fetched until refresh is
 * called.
 */
package `is`.renrolor.viewmodels

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import dagger.hilt.android.lifecycle.HiltViewModel
import `is`.renrolor.data.network.models.FollowUpCampaign
import `is`.renrolor.data.repository.FollowUpRepository
import `is`.renrolor.data.repository.FollowUpResult
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

/** List of active campaigns. A refresh failure keeps the previous list. */
@HiltViewModel
class FollowUpListViewModel @Inject constructor(
    private val repository: FollowUpRepository,
) : ViewModel() {

    private val _campaigns = MutableStateFlow<List<FollowUpCampaign>>(emptyList())
    val campaigns: StateFlow<List<FollowUpCampaign>> = _campaigns.asStateFlow()

    /**
     * Each call starts its own coroutine, so overlapping refreshes can all write, and the one that
     * finishes last decides the list.
     */
    fun refresh() {
        viewModelScope.launch {
            val result = repository.campaigns()
            if (result is FollowUpResult.Ok) {
                _campaigns.value = result.value
            }
        }
    }
}
