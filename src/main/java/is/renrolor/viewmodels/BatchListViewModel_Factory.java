/*
 * Builds BatchListViewModel objects for injection from providers of a BatchRepository, a
 * TokenDataStore and a CoroutineScope. create() keeps the providers, get() resolves all three on
 * each call, and newInstance() passes them to the constructor in that order.
 */
package is.renrolor.viewmodels;

import dagger.internal.Factory;
import dagger.internal.Provider;

import is.renrolor.data.local.TokenDataStore;
import is.renrolor.data.repository.BatchRepository;

import kotlinx.coroutines.CoroutineScope;

/**
 * Factory class for the BatchListViewModel class.
 */
public final class BatchListViewModel_Factory implements Factory<BatchListViewModel> {
    private final Provider<BatchRepository> batchRepositoryProvider;
    private final Provider<TokenDataStore> tokenDataStoreProvider;
    /**
     * Resolved like the other providers on each get(); the factory keeps no reference to the scope
     * it returns.
     */
    private final Provider<CoroutineScope> appScopeProvider;
    
    private BatchListViewModel_Factory(
            Provider<BatchRepository> batchRepositoryProvider,
            Provider<TokenDataStore> tokenDataStoreProvider,
            Provider<CoroutineScope> appScopeProvider) {
        this.batchRepositoryProvider = batchRepositoryProvider;
        this.tokenDataStoreProvider = tokenDataStoreProvider;
        this.appScopeProvider = appScopeProvider;
    }
    
    @Override
    public BatchListViewModel get() {
        // Each call makes a new view model and asks every provider again, in field order.
        return newInstance(
            batchRepositoryProvider.get(),
            tokenDataStoreProvider.get(),
            appScopeProvider.get());
    }
    
    public static BatchListViewModel_Factory create(
            Provider<BatchRepository> batchRepositoryProvider,
            Provider<TokenDataStore> tokenDataStoreProvider,
            Provider<CoroutineScope> appScopeProvider) {
        return new BatchListViewModel_Factory(
            batchRepositoryProvider,
            tokenDataStoreProvider,
            appScopeProvider);
    }
    
    /**
     * Direct constructor path with no provider lookups, for callers that already hold all three
     * values.
     */
    public static BatchListViewModel newInstance(
            BatchRepository batchRepository,
            TokenDataStore tokenDataStore,
            CoroutineScope appScope) {
        return new BatchListViewModel(
            batchRepository,
            tokenDataStore,
            appScope);
    }
}
