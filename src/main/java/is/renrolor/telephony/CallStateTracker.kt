/*
 * Watches the system call state for one outgoing call at a time and publishes the dial, answer and
 * hang-up instants as a StateFlow of CallTimingState. startTracking stamps dialedAt and registers
 * a TelephonyCallback on Android 12 and later, or a PhoneStateListener before that, then starts
 * CallTrackingService. Every callback funnels into onCallStateChanged. When an answered call
 * returns to IDLE, it marks the call ended, posts the notification and tears down both the
 * listener and the service; consumers then call acknowledgeCallEnded. Because the class is a
 * singleton, its state and listener fields are shared by everyone who injects it.
 */
package `is`.renrolor.telephony

import android.annotation.SuppressLint
import android.content.Context
import android.os.Build
import android.telephony.PhoneStateListener
import android.telephony.TelephonyCallback
import android.telephony.TelephonyManager

import dagger.hilt.android.qualifiers.ApplicationContext

import java.time.Instant

import javax.inject.Inject
import javax.inject.Singleton

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

import timber.log.Timber

@Singleton
class CallStateTracker @Inject constructor(@ApplicationContext private val context: Context) {

    private val telephonyManager =
        context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager

    private val _state = MutableStateFlow(CallTimingState())
    val state: StateFlow<CallTimingState> = _state.asStateFlow()

    /**
     * Set by RINGING or OFFHOOK; until then, an IDLE callback is treated as the echo of
     * registration rather than a hang-up.
     */
    private var hasSeenNonIdleState = false

    /**
     * Which of these two fields is set depends on the SDK level, and stopTracking clears the one
     * that belongs to the running platform.
     */
    private var phoneStateListener: PhoneStateListener? = null
    private var telephonyCallback: TelephonyCallback? = null

    @SuppressLint("MissingPermission")
    fun startTracking() {
        // Unregistering first keeps repeated calls from stacking listeners that would all report
        // into the same state.
        stopTracking()
        hasSeenNonIdleState = false
        // A fresh state drops the offhook and end times of the previous call, and dialedAt is what
        // allows OFFHOOK to be recorded below.
        _state.value = CallTimingState(dialedAt = Instant.now())

        registerListener()

        // Start the foreground service while the call is tracked.
        try {
            CallTrackingService.start(context)
        } catch (e: Exception) {
            Timber.w(e, "Failed to start CallTrackingService")
        }
    }

    fun stopTracking() {
        // Failures while unregistering are logged and swallowed, so teardown during call end or
        // reset does not throw from here.
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                telephonyCallback?.let { telephonyManager.unregisterTelephonyCallback(it) }
                telephonyCallback = null
            } else {
                @Suppress("DEPRECATION")
                phoneStateListener?.let {
                    telephonyManager.listen(it, PhoneStateListener.LISTEN_NONE)
                }
                phoneStateListener = null
            }
        } catch (e: Exception) {
            Timber.w(e, "Error unregistering telephony listener")
        }
    }

    /**
     * Acknowledge the call-ended event after it has been consumed.
     * This resets [CallTimingState.callEnded] so the
     * StateFlow does not replay the one-shot event on re-subscription.
     */
    fun acknowledgeCallEnded() {
        _state.value = _state.value.copy(callEnded = false)
    }

    /**
     * Reset this instance to its initial state.
     */
    fun reset() {
        // Unlike the call-ended path, this also wipes the timing, so consumers see a blank
        // CallTimingState.
        stopTracking()
        _state.value = CallTimingState()
        try {
            CallTrackingService.stop(context)
        } catch (e: Exception) {
            Timber.w(e, "Failed to stop CallTrackingService")
        }
    }

    @SuppressLint("MissingPermission")
    private fun registerListener() {
        // Without READ_PHONE_STATE no callback arrives, so the state keeps only dialedAt, while
        // the service started afterwards still runs.
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                registerTelephonyCallback()
            } else {
                registerPhoneStateListener()
            }
        } catch (e: SecurityException) {
            Timber.w(e, "READ_PHONE_STATE permission not granted, tracking without call state")
        }
    }

    private fun onCallStateChanged(state: Int) {
        Timber.d("onCallStateChanged: state=$state, hasSeenNonIdle=$hasSeenNonIdleState")
        val current = _state.value
        when (state) {
            TelephonyManager.CALL_STATE_RINGING -> {
                hasSeenNonIdleState = true
            }
            TelephonyManager.CALL_STATE_OFFHOOK -> {
                hasSeenNonIdleState = true
                // Records only the first OFFHOOK after startTracking; for example, a second
                // OFFHOOK during the same call leaves offhookAt unchanged, and without dialedAt
                // nothing is recorded.
                if (current.dialedAt != null && current.offhookAt == null) {
                    _state.value = current.copy(offhookAt = Instant.now())
                    Timber.d("Call placed (OFFHOOK)")
                }
            }
            TelephonyManager.CALL_STATE_IDLE -> {
                // Ignore the initial IDLE callback that fires immediately
                // when the listener is first registered — we only want
                // real state transitions (RINGING/OFFHOOK → IDLE).
                if (!hasSeenNonIdleState) {
                    Timber.d("Ignoring initial IDLE callback after listener registration")
                    return
                }
                // Only a call that went offhook and has not ended yet counts; RINGING followed by
                // IDLE, such as a missed incoming call, leaves the state untouched.
                if (current.offhookAt != null && current.endedAt == null) {
                    _state.value = current.copy(
                        endedAt = Instant.now(),
                        callEnded = true,
                    )
                    Timber.d("Call ended")
                    // Show a "Call Ended" notification.
                    try {
                        CallTrackingService.notifyCallEnded(context)
                    } catch (e: Exception) {
                        Timber.w(e, "Failed to show call-ended notification")
                    }
                    // Stop the telephony listener.
                    stopTracking()
                    // Stop the foreground service now that the listener is gone.
                    try {
                        CallTrackingService.stop(context)
                    } catch (e: Exception) {
                        Timber.w(e, "Failed to stop CallTrackingService")
                    }
                }
            }
        }
    }

    @Suppress("DEPRECATION")
    private fun registerPhoneStateListener() {
        // The phone number argument is ignored, and only the state code is forwarded.
        val listener = object : PhoneStateListener() {
            @Deprecated("Deprecated in Java")
            override fun onCallStateChanged(state: Int, phoneNumber: String?) {
                this@CallStateTracker.onCallStateChanged(state)
            }
        }
        phoneStateListener = listener
        telephonyManager.listen(listener, PhoneStateListener.LISTEN_CALL_STATE)
    }

    @Suppress("NewApi")
    private fun registerTelephonyCallback() {
        // Repeats the version check so that the S-only API call is guarded inside this method
        // itself.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            telephonyCallback = object : TelephonyCallback(), TelephonyCallback.CallStateListener {
                override fun onCallStateChanged(state: Int) {
                    this@CallStateTracker.onCallStateChanged(state)
                }
            }
            // mainExecutor delivers the callbacks on the main thread, where the state fields are
            // updated without locking.
            telephonyManager.registerTelephonyCallback(
                context.mainExecutor,
                telephonyCallback!!,
            )
        }
    }
}
