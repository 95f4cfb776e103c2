/*
 * Builds BatchDialerViewModel objects for injection from four providers: a SavedStateHandle, a
 * BatchRepository, a CallStateTracker and a CallEndedAlert. create() stores the providers. get()
 * resolves each one on every call and passes the results to newInstance(), which calls the view
 * model constructor with the arguments in the same order.
 */
package is.renrolor.viewmodels;

import androidx.lifecycle.SavedStateHandle;

import dagger.internal.Factory;
import dagger.internal.Provider;

import is.renrolor.data.repository.BatchRepository;
import is.renrolor.telephony.CallEndedAlert;
import is.renrolor.telephony.CallStateTracker;

/**
 * Factory class for the BatchDialerViewModel class.
 */
public final class BatchDialerViewModel_Factory implements Factory<BatchDialerViewModel> {
    /**
     * The factory keeps providers rather than values, so each dependency is resolved only when
     * get() runs, not when the factory is created.
     */
    private final Provider<SavedStateHandle> savedStateHandleProvider;
    private final Provider<BatchRepository> batchRepositoryProvider;
    private final Provider<CallStateTracker> callStateTrackerProvider;
    private final Provider<CallEndedAlert> callEndedAlertProvider;
    
    private BatchDialerViewModel_Factory(
            Provider<SavedStateHandle> savedStateHandleProvider,
            Provider<BatchRepository> batchRepositoryProvider,
            Provider<CallStateTracker> callStateTrackerProvider,
            Provider<CallEndedAlert> callEndedAlertProvider) {
        this.savedStateHandleProvider = savedStateHandleProvider;
        this.batchRepositoryProvider = batchRepositoryProvider;
        this.callStateTrackerProvider = callStateTrackerProvider;
        this.callEndedAlertProvider = callEndedAlertProvider;
    }
    
    @Override
    public BatchDialerViewModel get() {
        // The four providers are asked in field order. If any provider's get() throws, no view
        // model is built and the exception reaches the caller.
        return newInstance(
            savedStateHandleProvider.get(),
            batchRepositoryProvider.get(),
            callStateTrackerProvider.get(),
            callEndedAlertProvider.get());
    }
    
    public static BatchDialerViewModel_Factory create(
            Provider<SavedStateHandle> savedStateHandleProvider,
            Provider<BatchRepository> batchRepositoryProvider,
            Provider<CallStateTracker> callStateTrackerProvider,
            Provider<CallEndedAlert> callEndedAlertProvider) {
        return new BatchDialerViewModel_Factory(
            savedStateHandleProvider,
            batchRepositoryProvider,
            callStateTrackerProvider,
            callEndedAlertProvider);
    }
    
    /**
     * Plain constructor call with no provider lookups, for callers that already hold all four
     * dependencies; the parameter order mirrors the constructor.
     */
    public static BatchDialerViewModel newInstance(
            SavedStateHandle savedStateHandle,
            BatchRepository batchRepository,
            CallStateTracker callStateTracker,
            CallEndedAlert callEndedAlert) {
        return new BatchDialerViewModel(
            savedStateHandle,
            batchRepository,
            callStateTracker,
            callEndedAlert);
    }
}
