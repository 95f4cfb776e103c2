package `is`.renrolor.notifications

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import androidx.core.app.NotificationManagerCompat
import dagger.hilt.android.AndroidEntryPoint
import `is`.renrolor.data.local.TokenDataStore
import java.io.IOException
import java.time.Instant
import java.time.LocalDate
import java.time.ZoneId
import java.time.temporal.ChronoUnit
import javax.inject.Inject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import timber.log.Timber

/**
 * Handles the reminder's actions: "later" snoozes reminders for a while today, "not today" until
 * the start of tomorrow. Either one removes the notice.
 */
@AndroidEntryPoint
class CallbackReminderReceiver : Hilt_CallbackReminderReceiver() {

    // Not private: CallbackReminderReceiver_MembersInjector writes the field directly.
    @Inject
    lateinit var tokenDataStore: TokenDataStore

    override fun onReceive(context: Context, intent: Intent) {
        // Injects tokenDataStore.
        super.onReceive(context, intent)

        val now = Instant.now()
        val startOfTomorrow = LocalDate.now(ZoneId.systemDefault())
            .plusDays(1)
            .atStartOfDay(ZoneId.systemDefault())
            .toInstant()
        val snoozedUntil = when (intent.action) {
            // A snooze never reaches past today, so "later" cannot also silence tomorrow.
            ACTION_SNOOZE -> minOf(now.plus(SNOOZE_HOURS, ChronoUnit.HOURS), startOfTomorrow)
            ACTION_SKIP_TODAY -> startOfTomorrow
            else -> return
        }

        NotificationManagerCompat.from(context).cancel(NOTIFICATION_ID)

        // goAsync keeps the broadcast alive until the DataStore write is done. It is null when
        // onReceive is called directly rather than through a broadcast.
        val pending: BroadcastReceiver.PendingResult? = goAsync()
        CoroutineScope(Dispatchers.IO).launch {
            try {
                tokenDataStore.setReminderSnoozedUntil(snoozedUntil.toEpochMilli())
            } catch (e: IOException) {
                Timber.w(e, "Callback reminder: storing the snooze time failed")
            } finally {
                pending?.finish()
            }
        }
    }

    companion object {
        /** Id of the reminder notice, shared by the worker that posts it and this receiver. */
        const val NOTIFICATION_ID = 1003
        const val ACTION_SNOOZE = "is.renrolor.action.REMINDER_SNOOZE"
        const val ACTION_SKIP_TODAY = "is.renrolor.action.REMINDER_SKIP_TODAY"

        private const val SNOOZE_HOURS = 2L
    }
}
