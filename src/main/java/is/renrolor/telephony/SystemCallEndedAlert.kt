/*
 * Implements CallEndedAlert as a singleton whose clear cancels the heads-up Call ended
 * notification, using the application context.
 */
package `is`.renrolor.telephony

import android.content.Context
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import javax.inject.Singleton

/** Clears the heads-up "Call ended" alert. */
@Singleton
class SystemCallEndedAlert @Inject constructor(
    @ApplicationContext private val context: Context,
) : CallEndedAlert {
    override fun clear() = CallTrackingService.clearCallEndedAlert(context)
}
