/*
 * Drives callback reminders directly rather than through WorkManager's schedule. runWorker builds
 * the reminder worker and calls doWork once, and the posted notice is read back from Robolectric's
 * notification manager by the receiver's notification ID. Snooze and skip-today go through the
 * receiver, which writes a snooze time to the token data store. snoozeStoredBy resets that value
 * to 0 and polls until a new one appears. The worker returns success whether or not anything is
 * due, and retry when loading fails.
 */
package `is`.renrolor

import android.app.Notification
import android.app.NotificationManager
import android.content.Intent
import androidx.test.ext.junit.runners.AndroidJUnit4
import androidx.work.ListenableWorker
import androidx.work.WorkInfo
import androidx.work.WorkManager
import androidx.work.testing.TestListenableWorkerBuilder
import `is`.renrolor.notifications.CallbackReminderReceiver
import `is`.renrolor.notifications.CallbackReminderScheduler
import `is`.renrolor.notifications.CallbackReminderWorker
import java.time.LocalDate
import java.time.ZoneId
import kotlinx.coroutines.delay
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper

/** Callback reminders, from scheduling through the worker's notice to its actions. */
@RunWith(AndroidJUnit4::class)
class ReminderTest {
    @get:Rule val appRule = AppRule()

    private val reminder: Notification?
        get() = shadowOf(appRule.app.getSystemService(NotificationManager::class.java))
            .getNotification(CallbackReminderReceiver.NOTIFICATION_ID)

    /**
     * Building through appRule.app.workerFactory constructs the worker as the app's factory does;
     * doWork is then called directly, so no queue or constraints apply.
     */
    private fun runWorker(): ListenableWorker.Result = runBlocking {
        TestListenableWorkerBuilder<CallbackReminderWorker>(appRule.app)
            .setWorkerFactory(appRule.app.workerFactory)
            .build()
            .doWork()
    }

    private fun startOfTomorrow() =
        LocalDate.now().plusDays(1).atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli()

    /** The snooze time the receiver stores for what [send] delivers to it (it writes in the background). */
    private fun snoozeStoredBy(send: () -> Unit): Long = runBlocking {
        // Zero marks "not written yet", so the loop below ends only once the receiver stores a
        // nonzero time; a receiver that stored 0 would end in a timeout after five seconds.
        appRule.tokenDataStore.setReminderSnoozedUntil(0)
        send()
        // Runs the broadcast delivery queued on the main looper, so the receiver runs before
        // polling starts.
        ShadowLooper.idleMainLooper()
        withTimeout(5_000) {
            var stored = appRule.tokenDataStore.getReminderSnoozedUntil()
            while (stored == 0L) {
                delay(10)
                stored = appRule.tokenDataStore.getReminderSnoozedUntil()
            }
            checkNotNull(stored)
        }
    }

    @Test
    fun onlyARestoredSessionSchedulesTheReminder() {
        val work = WorkManager.getInstance(appRule.app)
        appRule.launch().close()
        // Launching without a stored token enqueues nothing under the unique work name.
        assertTrue(work.getWorkInfosForUniqueWork(CallbackReminderScheduler.WORK_NAME).get().isEmpty())

        appRule.storeToken(AppRule.ANNA)
        appRule.launch()
        val infos = work.getWorkInfosForUniqueWork(CallbackReminderScheduler.WORK_NAME).get()
        assertEquals(WorkInfo.State.ENQUEUED, infos.single().state)
    }

    @Test
    fun callbacksDueTodayPostTheReminderWithItsActions() {
        appRule.storeToken(AppRule.ANNA)
        // Anna records a second callback due today in b1; b2 already has one.
        val callback = """{"targetId":"t101","outcome":"no_answer","disposition":"callback","callbackDate":"${LocalDate.now()}"}"""
        assertEquals(200, appRule.standIn(AppRule.ANNA, "POST", "/api/mobile/batches/b1/contact-result", callback).first)
        // A snooze that has run out holds nothing back.
        runBlocking { appRule.tokenDataStore.setReminderSnoozedUntil(System.currentTimeMillis() - 1_000) }

        assertEquals(ListenableWorker.Result.success(), runWorker())

        val notice = checkNotNull(reminder) { "no reminder posted" }
        val res = appRule.app.resources
        // Quantity and format argument are both 2: the callback recorded above plus the one b2
        // already holds.
        assertEquals(res.getQuantityString(R.plurals.reminder_title, 2, 2), notice.extras.getString(Notification.EXTRA_TITLE))
        assertEquals(res.getQuantityString(R.plurals.reminder_text, 2, 2), notice.extras.getString(Notification.EXTRA_TEXT))
        // The order matters, because the skip test below takes the action at index 1.
        assertEquals(
            listOf(appRule.string(R.string.reminder_snooze), appRule.string(R.string.reminder_skip_today)),
            notice.actions.map { it.title.toString() },
        )
    }

    @Test
    fun nothingDueOrAFailedLoadPostsNothing() {
        appRule.storeToken(AppRule.DORA)
        assertEquals(ListenableWorker.Result.success(), runWorker())
        assertNull(reminder)

        appRule.storeToken(AppRule.ANNA)
        // With the server stopped the worker cannot load callbacks, so it answers retry and posts
        // nothing.
        appRule.stub.stop()
        assertEquals(ListenableWorker.Result.retry(), runWorker())
        assertNull(reminder)
    }

    @Test
    fun skipTodayAndSnoozeStoreWhenRemindingResumes() {
        appRule.storeToken(AppRule.ANNA)
        runWorker()
        val skip = checkNotNull(reminder) { "no reminder posted" }.actions[1].actionIntent

        // Skip today stores local midnight tomorrow as the snooze time and removes the posted
        // notice.
        assertEquals(startOfTomorrow(), snoozeStoredBy { skip.send() })
        assertNull(reminder)
        // b2's callback is still due, but not before tomorrow.
        assertEquals(ListenableWorker.Result.success(), runWorker())
        assertNull(reminder)

        val sentAt = System.currentTimeMillis()
        val snoozed = snoozeStoredBy {
            appRule.app.sendBroadcast(
                Intent(appRule.app, CallbackReminderReceiver::class.java).setAction(CallbackReminderReceiver.ACTION_SNOOZE),
            )
        }
        assertTrue(snoozed > sentAt)
        // A snooze lasts at most two hours (7,200,000 ms, plus a one-second margin) and never runs
        // past midnight: sent at 10:00 the bound is 12:00:01, and sent at 23:30 it is 00:00.
        assertTrue(snoozed <= minOf(sentAt + 2 * 3_600_000L + 1_000, startOfTomorrow()))
    }
}
