package `is`.renrolor

import android.util.Log
import com.google.firebase.crashlytics.FirebaseCrashlytics
import timber.log.Timber

/**
 * A Timber [Timber.Tree] that forwards log messages and exceptions to
 * Firebase Crashlytics in release builds.
 * Verbose and debug messages are dropped.
 * Info and above are recorded as Crashlytics logs (breadcrumbs).
 * Warnings and above with a throwable record it as a non-fatal exception;
 * errors and above without one record a synthetic exception.
 */
class CrashlyticsTree : Timber.Tree() {

    private val crashlytics: FirebaseCrashlytics? by lazy {
        crashlyticsOrNull()
    }

    private fun crashlyticsOrNull(): FirebaseCrashlytics? {
        // getInstance() throws if Crashlytics isn't initialized. Guard against it.
        return runCatching { FirebaseCrashlytics.getInstance() }.getOrNull()
    }

    override fun log(priority: Int, tag: String?, message: String, t: Throwable?) {
        // Skip verbose and debug messages
        if (priority < Log.INFO) return

        val crash = crashlytics ?: return

        val priorityTag = when (priority) {
            Log.WARN -> ""
            Log.ERROR -> ""
            Log.ASSERT -> ""
            else -> ""
        }

        // Always record a Crashlytics log breadcrumb for info+ messages
        runCatching {
            crash.log("$priorityTag/${tag ?: "App"}: $message")
        }

        // Record the throwable for warnings and above; for errors without one, record a synthetic exception
        if (t != null && priority >= Log.WARN) {
            runCatching { crash.recordException(t) }
        } else if (priority >= Log.ERROR) {
            runCatching {
                crash.recordException(TimberLogException(message))
            }
        }
    }

    /**
     * Synthetic exception carrying a log message, used so error-level messages
     * without an actual throwable still appear in Crashlytics.
     */
    private class TimberLogException(message: String) : Exception(message)
}
