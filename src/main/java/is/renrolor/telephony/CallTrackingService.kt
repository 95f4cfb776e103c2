/*
 * Keeps a call visible to the user through two notifications on separate channels and IDs. The
 * companion's start cancels any earlier alert, then launches the service, which promotes itself to
 * foreground with a quiet ongoing notification; stop ends it. notifyCallEnded posts a
 * high-priority alert that works without the service running, and clearCallEndedAlert cancels it.
 * Both notifications open MainActivity through the same PendingIntent.
 */
package `is`.renrolor.telephony

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.Service
import android.content.Context
import android.content.Intent
import android.content.pm.ServiceInfo
import android.os.Build
import android.os.IBinder
import androidx.core.app.NotificationCompat
import `is`.renrolor.MainActivity
import `is`.renrolor.R
import timber.log.Timber

/**
 * Foreground service that shows a silent ongoing "Calling" notification while
 * a call is tracked. The companion also posts and clears the heads-up
 * "Call ended" alert.
 */
class CallTrackingService : Service() {

    override fun onBind(intent: Intent?): IBinder? = null

    override fun onCreate() {
        super.onCreate()
        createNotificationChannels(this)
    }

    /**
     * startForeground runs on every start command because a service launched with
     * startForegroundService must promote itself promptly or the system stops it.
     */
    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        val notification = buildOngoingNotification()
        // From API 34 the foreground service type is passed explicitly; older versions use the
        // two-argument form.
        if (Build.VERSION.SDK_INT >= 34) {
            startForeground(
                ONGOING_NOTIFICATION_ID,
                notification,
                ServiceInfo.FOREGROUND_SERVICE_TYPE_SPECIAL_USE,
            )
        } else {
            startForeground(ONGOING_NOTIFICATION_ID, notification)
        }
        Timber.d("CallTrackingService started")
        // The system may recreate the service with a null intent; that is harmless because the
        // intent is never read.
        return START_STICKY
    }

    override fun onDestroy() {
        super.onDestroy()
        Timber.d("CallTrackingService stopped")
    }

    /**
     * Low priority keeps it silent before API 26, where channels do not exist;
     * FOREGROUND_SERVICE_IMMEDIATE shows it without the display delay newer Android versions may
     * apply.
     */
    private fun buildOngoingNotification(): Notification =
        NotificationCompat.Builder(this, CHANNEL_ONGOING)
            .setContentTitle(getString(R.string.calling))
            .setContentText(getString(R.string.call_ongoing_text))
            .setSmallIcon(R.drawable.ic_stat_simaver)
            .setContentIntent(buildPendingIntent(this))
            .setOngoing(true)
            .setPriority(NotificationCompat.PRIORITY_LOW) // silent
            .setForegroundServiceBehavior(
                NotificationCompat.FOREGROUND_SERVICE_IMMEDIATE,
            )
            .build()

    companion object {
        // Distinct IDs let the ongoing notification and the alert coexist instead of replacing
        // each other.
        const val ONGOING_NOTIFICATION_ID = 1001
        const val CALL_ENDED_NOTIFICATION_ID = 1002
        private const val CHANNEL_ONGOING = "call_tracking"
        private const val CHANNEL_ALERT = "call_ended_alert"

        fun start(context: Context) {
            // A new call never inherits an old "Call ended" alert.
            clearCallEndedAlert(context)
            val intent = Intent(context, CallTrackingService::class.java)
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                context.startForegroundService(intent)
            } else {
                context.startService(intent)
            }
        }

        fun stop(context: Context) {
            // Stopping the service also removes its ongoing notification; the Call ended alert is
            // left as it is.
            context.stopService(Intent(context, CallTrackingService::class.java))
        }

        /** Heads-up "Call ended" alert with an action into disposition capture. */
        fun notifyCallEnded(context: Context) {
            // Channels are created here too because this can run while the service, and so its
            // onCreate, never ran.
            createNotificationChannels(context)
            val pending = buildPendingIntent(context)
            val notification = NotificationCompat.Builder(context, CHANNEL_ALERT)
                .setContentTitle(context.getString(R.string.call_ended))
                .setContentText(context.getString(R.string.call_ended_tap))
                .setSmallIcon(R.drawable.ic_stat_simaver)
                .setContentIntent(pending)
                .addAction(0, context.getString(R.string.action_log_result), pending)
                .setPriority(NotificationCompat.PRIORITY_HIGH)
                .setCategory(NotificationCompat.CATEGORY_CALL)
                .setAutoCancel(true)
                .build()
            // A fixed ID means a later alert replaces an earlier one rather than stacking.
            notificationManager(context).notify(CALL_ENDED_NOTIFICATION_ID, notification)
            Timber.d("Call-ended heads-up notification shown")
        }

        /** Removes a stale/ignored alert once the user has moved past it. */
        fun clearCallEndedAlert(context: Context) {
            notificationManager(context).cancel(CALL_ENDED_NOTIFICATION_ID)
        }

        private fun notificationManager(context: Context): NotificationManager =
            context.getSystemService(NotificationManager::class.java)

        private fun createNotificationChannels(context: Context) {
            // Below API 26 there are no channels; the builders' priorities stand in for
            // importance.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) return
            val manager = notificationManager(context)
            NotificationChannel(
                CHANNEL_ONGOING,
                context.getString(R.string.call_ongoing),
                NotificationManager.IMPORTANCE_LOW,
            ).apply {
                description = context.getString(R.string.channel_call_ongoing_description)
            }.also(manager::createNotificationChannel)
            // High importance with vibration lets the alert appear as heads-up on API 26 and
            // later.
            NotificationChannel(
                CHANNEL_ALERT,
                context.getString(R.string.call_ended),
                NotificationManager.IMPORTANCE_HIGH,
            ).apply {
                description = context.getString(R.string.channel_call_ended_description)
                enableVibration(true)
            }.also(manager::createNotificationChannel)
        }

        private fun buildPendingIntent(context: Context): PendingIntent {
            val intent = Intent(context, MainActivity::class.java).apply {
                // NEW_TASK is needed to start an activity from a non-activity context;
                // REORDER_TO_FRONT brings an existing MainActivity forward rather than creating
                // another.
                flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_REORDER_TO_FRONT
            }
            // Request code 0 and the same intent yield one shared PendingIntent for both
            // notifications; IMMUTABLE is required from API 31.
            return PendingIntent.getActivity(
                context,
                0,
                intent,
                PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE,
            )
        }
    }
}
