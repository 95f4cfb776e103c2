/*
 * Creates BatchRepositoryImpl instances for Dagger by pulling an ApiService from the provider
 * given to create each time get runs, so this class never caches a repository.
 */
package is.renrolor.data.repository;

import dagger.internal.Factory;
import dagger.internal.Provider;

import is.renrolor.data.network.api.ApiService;

public final class BatchRepositoryImpl_Factory implements Factory<BatchRepositoryImpl> {
    private final Provider<ApiService> apiServiceProvider;

    private BatchRepositoryImpl_Factory(Provider<ApiService> provider) {
        this.apiServiceProvider = provider;
    }

    @Override
    public BatchRepositoryImpl get() {
        return newInstance(apiServiceProvider.get());
    }

    /**
     * The only way to obtain this factory, since the constructor is private.
     */
    public static BatchRepositoryImpl_Factory create(Provider<ApiService> provider) {
        return new BatchRepositoryImpl_Factory(provider);
    }

    public static BatchRepositoryImpl newInstance(ApiService apiService) {
        return new BatchRepositoryImpl(apiService);
    }
}
