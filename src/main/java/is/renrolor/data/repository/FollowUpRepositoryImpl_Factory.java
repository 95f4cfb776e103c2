/*
 * Produces FollowUpRepositoryImpl objects for Dagger by asking the stored ApiService provider for
 * a service on each get call and wrapping it in a new repository.
 */
package is.renrolor.data.repository;

import dagger.internal.Factory;
import dagger.internal.Provider;

import is.renrolor.data.network.api.ApiService;

public final class FollowUpRepositoryImpl_Factory implements Factory<FollowUpRepositoryImpl> {
    private final Provider<ApiService> apiServiceProvider;

    private FollowUpRepositoryImpl_Factory(Provider<ApiService> provider) {
        this.apiServiceProvider = provider;
    }

    @Override
    public FollowUpRepositoryImpl get() {
        return newInstance(apiServiceProvider.get());
    }

    public static FollowUpRepositoryImpl_Factory create(Provider<ApiService> provider) {
        return new FollowUpRepositoryImpl_Factory(provider);
    }

    /**
     * Direct construction path that skips the provider when the caller already has an ApiService.
     */
    public static FollowUpRepositoryImpl newInstance(ApiService apiService) {
        return new FollowUpRepositoryImpl(apiService);
    }
}
