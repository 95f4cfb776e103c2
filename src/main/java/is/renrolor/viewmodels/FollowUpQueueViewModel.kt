/*
 * Drives one campaign's open queue screen: it loads the board on creation, claims one target at a
 * time, and reports progress and errors through uiState. A claim that comes back with a token goes
 * to ClaimKeeper and then fires a one-shot openCall event, which resume can also fire.
 */
package `is`.renrolor.viewmodels

import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import dagger.hilt.android.lifecycle.HiltViewModel
import `is`.renrolor.data.repository.ClaimKeeper
import `is`.renrolor.data.repository.FollowUpError
import `is`.renrolor.data.repository.FollowUpRepository
import `is`.renrolor.data.repository.FollowUpResult
import javax.inject.Inject
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/**
 * Open queue of one campaign. A successful [claim] persists the token before signalling
 * [openCall].
 */
@HiltViewModel
class FollowUpQueueViewModel @Inject constructor(
    savedStateHandle: SavedStateHandle,
    private val repository: FollowUpRepository,
    private val claimKeeper: ClaimKeeper,
) : ViewModel() {

    /**
     * A missing campaignId argument yields an empty id, which is still passed to every repository
     * call.
     */
    val campaignId: String = savedStateHandle.get<String>("campaignId") ?: ""

    private val _uiState = MutableStateFlow(FollowUpQueueUiState())
    val uiState: StateFlow<FollowUpQueueUiState> = _uiState.asStateFlow()

    /** Fired once a freshly-taken claim is persisted, or when resuming a held claim. */
    private val _openCall = Channel<Unit>(Channel.BUFFERED)
    /**
     * The buffered channel keeps events sent while no one collects, and receiveAsFlow hands each
     * event to a single collector, so one claim opens the call screen once.
     */
    val openCall: Flow<Unit> = _openCall.receiveAsFlow()

    init {
        refresh()
    }

    fun refresh() {
        // Loading is flagged before the coroutine starts; a failure keeps the previous board and
        // only adds the error message.
        _uiState.update { it.copy(isLoading = true) }
        viewModelScope.launch {
            when (val result = repository.board(campaignId)) {
                is FollowUpResult.Ok -> _uiState.update {
                    it.copy(board = result.value, isLoading = false)
                }
                is FollowUpResult.Failed -> _uiState.update {
                    it.copy(isLoading = false, errorMessage = result.error.userMessage())
                }
            }
        }
    }

    fun claim(targetId: String) {
        // A second claim tap while one is running is dropped, not queued.
        if (_uiState.value.claimingTargetId != null) return // one claim in flight at a time
        _uiState.update { it.copy(claimingTargetId = targetId, errorMessage = null) }
        viewModelScope.launch {
            when (val result = repository.claim(campaignId, targetId)) {
                is FollowUpResult.Ok -> {
                    // The top-level token wins; the card's token is the fallback.
                    val token = result.value.token ?: result.value.card?.token
                    if (token == null) {
                        // A success without any token is shown as a server error with status 200.
                        _uiState.update {
                            it.copy(
                                claimingTargetId = null,
                                errorMessage = FollowUpError.Other(200, "no_token").userMessage(),
                            )
                        }
                    } else {
                        // Persist the claim before signalling the call screen.
                        claimKeeper.hold(campaignId, targetId, token)
                        _uiState.update { it.copy(claimingTargetId = null) }
                        _openCall.send(Unit)
                    }
                }
                is FollowUpResult.Failed -> {
                    _uiState.update {
                        it.copy(claimingTargetId = null, errorMessage = result.error.userMessage())
                    }
                    // Lost the race or already holding a claim: re-read the board.
                    if (result.error is FollowUpError.Claimed ||
                        result.error is FollowUpError.AlreadyHolding
                    ) {
                        // The reload leaves the claim error visible, since a successful board
                        // fetch does not clear errorMessage.
                        refresh()
                    }
                }
            }
        }
    }

    /** Re-opens the current call while a claim is held. */
    fun resume() {
        // canResume reads the last loaded board, and trySend drops the event instead of suspending
        // if the buffer is full.
        if (_uiState.value.canResume) _openCall.trySend(Unit)
    }

    fun clearError() {
        _uiState.update { it.copy(errorMessage = null) }
    }
}
