/*
 * Stores the API token, caller name, reminder snooze time, phone disclosure flag and a pending
 * login (verifier plus start time) in one DataStore preferences file reached through
 * context.dataStore. Reads come either as flows that emit only changed values and fall back to
 * empty preferences on I/O errors, or as one-shot suspend reads of the first snapshot. Each write
 * runs inside its own edit transaction. savePendingLogin stores a pending login, and
 * takePendingLogin consumes it once by removing it in the same edit.
 */
package `is`.renrolor.data.local

import android.content.Context
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.booleanPreferencesKey
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.emptyPreferences
import androidx.datastore.preferences.core.longPreferencesKey
import androidx.datastore.preferences.core.stringPreferencesKey
import dagger.hilt.android.qualifiers.ApplicationContext
import java.io.IOException
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map
import timber.log.Timber

/**
 * Single source of truth for persisted authentication and onboarding state.
 *
 * Backed by DataStore Preferences (Jetpack).
 */
@Singleton
class TokenDataStore @Inject constructor(
    @ApplicationContext private val context: Context
) {

    /**
     * The string names are the stored identifiers, so renaming one makes earlier saved values
     * unreachable.
     */
    private object PreferencesKeys {
        val API_TOKEN = stringPreferencesKey("api_token")
        val CALLER_NAME = stringPreferencesKey("caller_name")
        val REMINDER_SNOOZED_UNTIL = longPreferencesKey("reminder_snoozed_until_ms")
        val PHONE_DISCLOSURE_ACCEPTED = booleanPreferencesKey("phone_disclosure_accepted")
        // In-flight login state: the verifier and when the login was started.
        val PENDING_LOGIN_VERIFIER = stringPreferencesKey("pending_login_verifier")
        /**
         * The verifier and start time are separate keys, and takePendingLogin returns a login only
         * when both are present.
         */
        val PENDING_LOGIN_STARTED_AT = longPreferencesKey("pending_login_started_at_ms")
    }

    /** Verifier and start time of a login in progress. */
    data class PendingLogin(val verifier: String, val startedAtMs: Long)

    /** Reactive flows of the stored values. */
    val callerNameFlow: Flow<String?> = readFlow { it[PreferencesKeys.CALLER_NAME] }
    val apiTokenFlow: Flow<String?> = readFlow { it[PreferencesKeys.API_TOKEN] }

    /**
     * Only an IOException is swallowed and replaced by empty preferences, so extract then sees
     * missing keys. Any other exception is rethrown. distinctUntilChanged stops re-emission when
     * an unrelated key changes; for example, saving the caller name does not re-emit apiTokenFlow.
     */
    private fun <T> readFlow(
        extract: (Preferences) -> T
    ): Flow<T> = context.dataStore.data
        .catch { exception ->
            if (exception is IOException) {
                Timber.tag("TokenDataStore").e(exception, "DataStore read error")
                // After catch handles an error the upstream is finished, so this flow then ends
                // and stops seeing later writes.
                emit(emptyPreferences())
            } else {
                throw exception
            }
        }
        .map { extract(it) }
        .distinctUntilChanged()

    /** One-shot read of the current token. */
    suspend fun getApiToken(): String? =
        context.dataStore.data.first()[PreferencesKeys.API_TOKEN]

    suspend fun saveCallerName(name: String) {
        context.dataStore.edit { it[PreferencesKeys.CALLER_NAME] = name }
    }

    suspend fun saveApiToken(token: String) {
        context.dataStore.edit { it[PreferencesKeys.API_TOKEN] = token }
    }

    suspend fun setReminderSnoozedUntil(epochMillis: Long) {
        context.dataStore.edit { it[PreferencesKeys.REMINDER_SNOOZED_UNTIL] = epochMillis }
    }

    /**
     * Like getApiToken, this read has no catch, so a read IOException reaches the caller. It
     * returns null if no snooze was ever set.
     */
    suspend fun getReminderSnoozedUntil(): Long? =
        context.dataStore.data.first()[PreferencesKeys.REMINDER_SNOOZED_UNTIL]

    /**
     * A missing key counts as not accepted.
     */
    suspend fun isPhoneDisclosureAccepted(): Boolean =
        context.dataStore.data.first()[PreferencesKeys.PHONE_DISCLOSURE_ACCEPTED] == true

    /**
     * Only clearAuthData can turn the flag back off.
     */
    suspend fun setPhoneDisclosureAccepted() {
        context.dataStore.edit { it[PreferencesKeys.PHONE_DISCLOSURE_ACCEPTED] = true }
    }

    // --- Pending login state ------------------------------------------------

    suspend fun savePendingLogin(verifier: String, startedAtMs: Long) {
        // Both keys are written in one transaction, so neither is stored without the other.
        context.dataStore.edit {
            it[PreferencesKeys.PENDING_LOGIN_VERIFIER] = verifier
            it[PreferencesKeys.PENDING_LOGIN_STARTED_AT] = startedAtMs
        }
    }

    /** Reads and clears the pending login in one transaction. */
    suspend fun takePendingLogin(): PendingLogin? {
        // The result is captured from inside the lambda because edit does not return the block's
        // value.
        var taken: PendingLogin? = null
        context.dataStore.edit { prefs ->
            val v = prefs[PreferencesKeys.PENDING_LOGIN_VERIFIER]
            val startedAt = prefs[PreferencesKeys.PENDING_LOGIN_STARTED_AT]
            // If only one key is present, the method returns null but still removes both, which
            // clears a half-written state.
            if (v != null && startedAt != null) taken = PendingLogin(v, startedAt)
            prefs.remove(PreferencesKeys.PENDING_LOGIN_VERIFIER)
            prefs.remove(PreferencesKeys.PENDING_LOGIN_STARTED_AT)
        }
        return taken
    }

    /** Clears every stored preference. */
    suspend fun clearAuthData() {
        Timber.tag("TokenDataStore").w("Clearing all authentication preferences.")
        // clear() removes every key, including the disclosure flag and snooze time, not only the
        // auth values.
        context.dataStore.edit { it.clear() }
    }
}
