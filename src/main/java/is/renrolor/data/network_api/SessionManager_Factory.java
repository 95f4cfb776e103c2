/*
 * Builds SessionManager objects for Dagger from a TokenDataStore provider captured at creation;
 * each get call asks that provider for a store and constructs a new manager around it.
 */
package is.renrolor.data.network_api;

import dagger.internal.Factory;
import dagger.internal.Provider;

import is.renrolor.data.local.TokenDataStore;

public final class SessionManager_Factory implements Factory<SessionManager> {
    private final Provider<TokenDataStore> tokenDataStoreProvider;

    private SessionManager_Factory(Provider<TokenDataStore> provider) {
        this.tokenDataStoreProvider = provider;
    }

    @Override
    public SessionManager get() {
        return newInstance(tokenDataStoreProvider.get());
    }

    public static SessionManager_Factory create(Provider<TokenDataStore> provider) {
        return new SessionManager_Factory(provider);
    }

    /**
     * Static path for callers that already hold a store, skipping the provider entirely.
     */
    public static SessionManager newInstance(TokenDataStore tokenDataStore) {
        return new SessionManager(tokenDataStore);
    }
}
