/*
 * Builds CallbackReminderWorker objects by combining runtime arguments, a Context and
 * WorkerParameters supplied by the caller, with a BatchRepository and TokenDataStore pulled from
 * stored providers. It is not a Dagger Factory because the worker cannot be created without those
 * runtime arguments; the assisted factory implementation calls get with them.
 */
package is.renrolor.notifications;

import android.content.Context;

import androidx.work.WorkerParameters;

import dagger.internal.Provider;

import is.renrolor.data.local.TokenDataStore;
import is.renrolor.data.repository.BatchRepository;

public final class CallbackReminderWorker_Factory {
    private final Provider<BatchRepository> batchRepositoryProvider;
    private final Provider<TokenDataStore> tokenDataStoreProvider;

    private CallbackReminderWorker_Factory(Provider<BatchRepository> batchRepositoryProvider, Provider<TokenDataStore> tokenDataStoreProvider) {
        this.batchRepositoryProvider = batchRepositoryProvider;
        this.tokenDataStoreProvider = tokenDataStoreProvider;
    }

    /**
     * Both providers are queried on every call, so each worker gets whatever instances their
     * scoping yields.
     */
    public CallbackReminderWorker get(Context context, WorkerParameters workerParameters) {
        return newInstance(context, workerParameters, batchRepositoryProvider.get(), tokenDataStoreProvider.get());
    }

    public static CallbackReminderWorker_Factory create(Provider<BatchRepository> batchRepositoryProvider, Provider<TokenDataStore> tokenDataStoreProvider) {
        return new CallbackReminderWorker_Factory(batchRepositoryProvider, tokenDataStoreProvider);
    }

    public static CallbackReminderWorker newInstance(Context context, WorkerParameters workerParameters, BatchRepository batchRepository, TokenDataStore tokenDataStore) {
        return new CallbackReminderWorker(context, workerParameters, batchRepository, tokenDataStore);
    }
}
