/*
 * Dagger module that places the worker's assisted factory into a string-keyed map of worker
 * factories, keyed by the worker's fully qualified class name.
 */
package is.renrolor.notifications;

import androidx.hilt.work.WorkerAssistedFactory;
import androidx.work.ListenableWorker;

import dagger.Binds;
import dagger.multibindings.IntoMap;
import dagger.multibindings.StringKey;

@dagger.Module
public interface CallbackReminderWorker_HiltModule {
    @Binds
    @IntoMap
    @StringKey("is.renrolor.notifications.CallbackReminderWorker")
    WorkerAssistedFactory<? extends ListenableWorker> bind(CallbackReminderWorker_AssistedFactory callbackReminderWorker_AssistedFactory);
}
