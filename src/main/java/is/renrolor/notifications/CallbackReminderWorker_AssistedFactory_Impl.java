/*
 * Implements the worker's assisted factory by forwarding the runtime Context and WorkerParameters
 * to a CallbackReminderWorker_Factory, which adds the injected repository and token store. Both
 * static methods wrap a new implementation in an InstanceFactory, so each returned provider always
 * yields that same implementation object.
 */
package is.renrolor.notifications;

import android.content.Context;

import androidx.work.WorkerParameters;

import dagger.internal.InstanceFactory;

import javax.inject.Provider;

public final class CallbackReminderWorker_AssistedFactory_Impl implements CallbackReminderWorker_AssistedFactory {
    private final CallbackReminderWorker_Factory delegateFactory;

    CallbackReminderWorker_AssistedFactory_Impl(CallbackReminderWorker_Factory callbackReminderWorker_Factory) {
        this.delegateFactory = callbackReminderWorker_Factory;
    }

    @Override
    public CallbackReminderWorker create(Context context, WorkerParameters workerParameters) {
        return delegateFactory.get(context, workerParameters);
    }

    public static Provider<CallbackReminderWorker_AssistedFactory> create(CallbackReminderWorker_Factory callbackReminderWorker_Factory) {
        return InstanceFactory.create(new CallbackReminderWorker_AssistedFactory_Impl(callbackReminderWorker_Factory));
    }

    /**
     * Same as create but typed with Dagger's own Provider interface rather than
     * javax.inject.Provider.
     */
    public static dagger.internal.Provider<CallbackReminderWorker_AssistedFactory> createFactoryProvider(CallbackReminderWorker_Factory callbackReminderWorker_Factory) {
        return InstanceFactory.create(new CallbackReminderWorker_AssistedFactory_Impl(callbackReminderWorker_Factory));
    }
}
