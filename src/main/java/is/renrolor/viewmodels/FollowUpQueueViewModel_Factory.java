/*
 * Builds FollowUpQueueViewModel objects for injection from providers of a SavedStateHandle, a
 * FollowUpRepository and a ClaimKeeper. create() stores them, get() resolves all three on each
 * call, and newInstance() passes them to the constructor in that order.
 */
package is.renrolor.viewmodels;

import androidx.lifecycle.SavedStateHandle;

import dagger.internal.Factory;
import dagger.internal.Provider;

import is.renrolor.data.repository.ClaimKeeper;
import is.renrolor.data.repository.FollowUpRepository;

/**
 * Factory class for the FollowUpQueueViewModel class.
 */
public final class FollowUpQueueViewModel_Factory implements Factory<FollowUpQueueViewModel> {
    private final Provider<SavedStateHandle> savedStateHandleProvider;
    private final Provider<FollowUpRepository> repositoryProvider;
    private final Provider<ClaimKeeper> claimKeeperProvider;

    /**
     * Private, so instances come only from create().
     */
    private FollowUpQueueViewModel_Factory(
            Provider<SavedStateHandle> savedStateHandleProvider,
            Provider<FollowUpRepository> repositoryProvider,
            Provider<ClaimKeeper> claimKeeperProvider) {
        this.savedStateHandleProvider = savedStateHandleProvider;
        this.repositoryProvider = repositoryProvider;
        this.claimKeeperProvider = claimKeeperProvider;
    }

    @Override
    public FollowUpQueueViewModel get() {
        // Resolves each provider again, so every call yields a separate view model with newly
        // requested dependencies.
        return newInstance(
            savedStateHandleProvider.get(),
            repositoryProvider.get(),
            claimKeeperProvider.get());
    }

    public static FollowUpQueueViewModel_Factory create(
            Provider<SavedStateHandle> savedStateHandleProvider,
            Provider<FollowUpRepository> repositoryProvider,
            Provider<ClaimKeeper> claimKeeperProvider) {
        return new FollowUpQueueViewModel_Factory(
            savedStateHandleProvider,
            repositoryProvider,
            claimKeeperProvider);
    }

    /**
     * Skips the providers entirely, for when the three dependencies are already built. The
     * parameter order mirrors the constructor.
     */
    public static FollowUpQueueViewModel newInstance(
            SavedStateHandle savedStateHandle,
            FollowUpRepository repository,
            ClaimKeeper claimKeeper) {
        return new FollowUpQueueViewModel(
            savedStateHandle,
            repository,
            claimKeeper);
    }
}
