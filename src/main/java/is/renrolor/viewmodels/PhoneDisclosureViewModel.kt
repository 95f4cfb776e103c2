/*
 * Reads and records the user's acceptance of the phone disclosure through the injected token data
 * store; reading suspends in the caller's coroutine.
 */
package `is`.renrolor.viewmodels

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import dagger.hilt.android.lifecycle.HiltViewModel
import `is`.renrolor.data.local.TokenDataStore
import javax.inject.Inject
import kotlinx.coroutines.launch

@HiltViewModel
class PhoneDisclosureViewModel @Inject constructor(
    private val tokenDataStore: TokenDataStore
) : ViewModel() {

    suspend fun isAccepted(): Boolean = tokenDataStore.isPhoneDisclosureAccepted()

    fun markAccepted() {
        // The write runs in viewModelScope, so callers need not suspend, and it is cancelled if
        // the ViewModel is cleared first.
        viewModelScope.launch {
            tokenDataStore.setPhoneDisclosureAccepted()
        }
    }
}
