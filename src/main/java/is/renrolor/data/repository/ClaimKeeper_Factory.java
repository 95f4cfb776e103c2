/*
 * Builds ClaimKeeper objects for Dagger from two providers, a FollowUpRepository and a
 * CoroutineScope, both queried on every get call and passed in that order to the constructor.
 */
package is.renrolor.data.repository;

import dagger.internal.Factory;
import dagger.internal.Provider;

import kotlinx.coroutines.CoroutineScope;

public final class ClaimKeeper_Factory implements Factory<ClaimKeeper> {
    private final Provider<FollowUpRepository> repositoryProvider;
    private final Provider<CoroutineScope> scopeProvider;

    private ClaimKeeper_Factory(Provider<FollowUpRepository> repositoryProvider, Provider<CoroutineScope> scopeProvider) {
        this.repositoryProvider = repositoryProvider;
        this.scopeProvider = scopeProvider;
    }

    @Override
    public ClaimKeeper get() {
        // The repository is fetched before the scope; whether either is shared across keepers
        // depends on how those providers are scoped, not on this class.
        return newInstance(repositoryProvider.get(), scopeProvider.get());
    }

    public static ClaimKeeper_Factory create(Provider<FollowUpRepository> repositoryProvider, Provider<CoroutineScope> scopeProvider) {
        return new ClaimKeeper_Factory(repositoryProvider, scopeProvider);
    }

    public static ClaimKeeper newInstance(FollowUpRepository followUpRepository, CoroutineScope coroutineScope) {
        return new ClaimKeeper(followUpRepository, coroutineScope);
    }
}
