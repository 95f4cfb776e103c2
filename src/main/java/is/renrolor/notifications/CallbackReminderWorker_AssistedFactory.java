/*
 * Assisted factory contract through which the Hilt worker factory builds CallbackReminderWorker
 * instances.
 */
package is.renrolor.notifications;

import androidx.hilt.work.WorkerAssistedFactory;

import dagger.assisted.AssistedFactory;

@AssistedFactory
public interface CallbackReminderWorker_AssistedFactory extends WorkerAssistedFactory<CallbackReminderWorker> {
}
