/*
 * Builds FollowUpListViewModel objects for injection: get() pulls a FollowUpRepository from the
 * stored provider and passes it to newInstance(), which calls the one-argument constructor.
 */
package is.renrolor.viewmodels;

import dagger.internal.Factory;
import dagger.internal.Provider;

import is.renrolor.data.repository.FollowUpRepository;

/**
 * Factory class for the FollowUpListViewModel class.
 */
public final class FollowUpListViewModel_Factory implements Factory<FollowUpListViewModel> {
    /**
     * Set once in the private constructor and reached only through create().
     */
    private final Provider<FollowUpRepository> repositoryProvider;

    private FollowUpListViewModel_Factory(Provider<FollowUpRepository> repositoryProvider) {
        this.repositoryProvider = repositoryProvider;
    }

    @Override
    public FollowUpListViewModel get() {
        // A new view model per call, with the repository fetched again each time.
        return newInstance(repositoryProvider.get());
    }

    public static FollowUpListViewModel_Factory create(
            Provider<FollowUpRepository> repositoryProvider) {
        return new FollowUpListViewModel_Factory(repositoryProvider);
    }

    public static FollowUpListViewModel newInstance(FollowUpRepository repository) {
        return new FollowUpListViewModel(repository);
    }
}
