package `is`.renrolor.data.repository

import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import timber.log.Timber

/**
 * Keeps a held follow-up lease alive: renews the claim every [RENEW_INTERVAL_MS]
 * until the call is finished, explicitly released, or the renew reports the lease
 * as lost, in which case [leaseLost] emits the lost lease.
 *
 * Runs in an injected long-lived scope rather than a screen-bound one.
 */
@Singleton
class ClaimKeeper @Inject constructor(
    private val repository: FollowUpRepository,
    private val scope: CoroutineScope,
) {
    private val _state = MutableStateFlow<Held?>(null)
    val state: StateFlow<Held?> = _state.asStateFlow()

    /**
     * One buffer slot lets emit skip waiting on a slow collector; with no collector the event is
     * dropped.
     */
    private val _leaseLost = MutableSharedFlow<Held>(extraBufferCapacity = 1)
    val leaseLost: SharedFlow<Held> = _leaseLost.asSharedFlow()

    private var renewJob: Job? = null

    fun hold(campaignId: String, targetId: String, token: String) {
        // Cancels any earlier renew loop so only one runs; the earlier lease is not released.
        stop()
        val held = Held(campaignId, targetId, token)
        _state.value = held
        renewJob = scope.launch {
            while (isActive) {
                // Waits before each renew, so the first renew comes 60 s after hold.
                delay(RENEW_INTERVAL_MS)
                when (val result = repository.renew(held.campaignId, held.token)) {
                    is FollowUpResult.Ok -> Unit
                    is FollowUpResult.Failed -> {
                        // Only LeaseLost ends the loop; other failures are logged and retried next
                        // interval.
                        when (result.error) {
                            is FollowUpError.LeaseLost -> {
                                Timber.w("Follow-up lease lost for %s", held.targetId)
                                // State is cleared before emitting, so leaseLost collectors
                                // already see no held lease.
                                _state.value = null
                                _leaseLost.emit(held)
                                return@launch
                            }
                            else -> Timber.w("Follow-up renew failed: %s", result.error)
                        }
                    }
                }
            }
        }
    }

    /** Call resolved; stops renewing without releasing the lease. */
    fun finished() = stop()

    /** Explicitly give the lease back without recording an outcome. */
    suspend fun release() {
        // Read before stop(), which clears state; stopping first keeps a renew from racing the
        // release.
        val held = _state.value ?: return
        stop()
        repository.release(held.campaignId, held.token)
    }

    private fun stop() {
        renewJob?.cancel()
        renewJob = null
        _state.value = null
    }

    companion object {
        const val RENEW_INTERVAL_MS = 60_000L
    }
}
