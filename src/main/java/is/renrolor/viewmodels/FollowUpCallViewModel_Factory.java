/*
 * Builds FollowUpCallViewModel objects for injection from five providers: SavedStateHandle,
 * FollowUpRepository, ClaimKeeper, CallStateTracker and CallEndedAlert. create() stores the
 * providers, and get() resolves each one on every call. newInstance() then forwards the five
 * values to the constructor in that order. The shape matches the batch dialer factory, with a
 * ClaimKeeper added and a FollowUpRepository in place of the batch repository.
 */
package is.renrolor.viewmodels;

import androidx.lifecycle.SavedStateHandle;

import dagger.internal.Factory;
import dagger.internal.Provider;

import is.renrolor.data.repository.ClaimKeeper;
import is.renrolor.data.repository.FollowUpRepository;
import is.renrolor.telephony.CallEndedAlert;
import is.renrolor.telephony.CallStateTracker;

/**
 * Factory class for the FollowUpCallViewModel class.
 */
public final class FollowUpCallViewModel_Factory implements Factory<FollowUpCallViewModel> {
    /**
     * Every field is final and set once in the private constructor, so a factory's providers never
     * change after create().
     */
    private final Provider<SavedStateHandle> savedStateHandleProvider;
    private final Provider<FollowUpRepository> repositoryProvider;
    private final Provider<ClaimKeeper> claimKeeperProvider;
    private final Provider<CallStateTracker> callStateTrackerProvider;
    private final Provider<CallEndedAlert> callEndedAlertProvider;
    
    private FollowUpCallViewModel_Factory(
            Provider<SavedStateHandle> savedStateHandleProvider,
            Provider<FollowUpRepository> repositoryProvider,
            Provider<ClaimKeeper> claimKeeperProvider,
            Provider<CallStateTracker> callStateTrackerProvider,
            Provider<CallEndedAlert> callEndedAlertProvider) {
        this.savedStateHandleProvider = savedStateHandleProvider;
        this.repositoryProvider = repositoryProvider;
        this.claimKeeperProvider = claimKeeperProvider;
        this.callStateTrackerProvider = callStateTrackerProvider;
        this.callEndedAlertProvider = callEndedAlertProvider;
    }
    
    @Override
    public FollowUpCallViewModel get() {
        // A failure in any provider's get() stops construction before the view model exists.
        // Otherwise each call returns a separate view model.
        return newInstance(
            savedStateHandleProvider.get(),
            repositoryProvider.get(),
            claimKeeperProvider.get(),
            callStateTrackerProvider.get(),
            callEndedAlertProvider.get());
    }
    
    /**
     * The only way to make this factory, since the constructor is private. It stores the providers
     * without calling them.
     */
    public static FollowUpCallViewModel_Factory create(
            Provider<SavedStateHandle> savedStateHandleProvider,
            Provider<FollowUpRepository> repositoryProvider,
            Provider<ClaimKeeper> claimKeeperProvider,
            Provider<CallStateTracker> callStateTrackerProvider,
            Provider<CallEndedAlert> callEndedAlertProvider) {
        return new FollowUpCallViewModel_Factory(
            savedStateHandleProvider,
            repositoryProvider,
            claimKeeperProvider,
            callStateTrackerProvider,
            callEndedAlertProvider);
    }
    
    /**
     * Constructs the view model directly, without providers. The five values must be passed
     * positionally in the constructor's order: state handle, repository, claim keeper, tracker,
     * alert.
     */
    public static FollowUpCallViewModel newInstance(
            SavedStateHandle savedStateHandle,
            FollowUpRepository repository,
            ClaimKeeper claimKeeper,
            CallStateTracker callStateTracker,
            CallEndedAlert callEndedAlert) {
        return new FollowUpCallViewModel(
            savedStateHandle,
            repository,
            claimKeeper,
            callStateTracker,
            callEndedAlert);
    }
}
