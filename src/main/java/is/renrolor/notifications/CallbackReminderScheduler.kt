package `is`.renrolor.notifications

import android.content.Context
import androidx.work.Constraints
import androidx.work.ExistingPeriodicWorkPolicy
import androidx.work.NetworkType
import androidx.work.PeriodicWorkRequestBuilder
import androidx.work.WorkManager
import java.util.concurrent.TimeUnit

/**
 * Schedules the periodic [CallbackReminderWorker]. WorkManager is initialised on demand with the
 * configuration MyApplication provides, so the worker is built through HiltWorkerFactory.
 */
object CallbackReminderScheduler {

    /** Unique name of the periodic reminder work. */
    const val WORK_NAME = "callback_reminder"

    private const val INTERVAL_HOURS = 3L

    /**
     * KEEP leaves an already scheduled reminder untouched, so calling this on every start does not
     * reset its period.
     */
    fun enable(context: Context) {
        val request = PeriodicWorkRequestBuilder<CallbackReminderWorker>(INTERVAL_HOURS, TimeUnit.HOURS)
            // The worker reads the batches from the API, so it waits for a network.
            .setConstraints(
                Constraints.Builder()
                    .setRequiredNetworkType(NetworkType.CONNECTED)
                    .build()
            )
            .build()
        WorkManager.getInstance(context)
            .enqueueUniquePeriodicWork(WORK_NAME, ExistingPeriodicWorkPolicy.KEEP, request)
    }
}
