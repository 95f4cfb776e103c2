/*
 * Sets MainActivity's token store, session manager and login callbacks fields from three
 * providers. create wraps the providers in an injector. injectMembers asks each provider for a
 * value when it is called and passes it to the matching static setter, which writes the activity's
 * field directly.
 */
package is.renrolor;

import dagger.MembersInjector;
import dagger.internal.Provider;

import is.renrolor.data.auth.LoginCallbacks;
import is.renrolor.data.local.TokenDataStore;
import is.renrolor.data.network_api.SessionManager;

public final class MainActivity_MembersInjector implements MembersInjector<MainActivity> {
  private final Provider<TokenDataStore> tokenDataStoreProvider;

  private final Provider<SessionManager> sessionManagerProvider;

  private final Provider<LoginCallbacks> loginCallbacksProvider;

  private MainActivity_MembersInjector(Provider<TokenDataStore> tokenDataStoreProvider,
      Provider<SessionManager> sessionManagerProvider,
      Provider<LoginCallbacks> loginCallbacksProvider) {
    this.tokenDataStoreProvider = tokenDataStoreProvider;
    this.sessionManagerProvider = sessionManagerProvider;
    this.loginCallbacksProvider = loginCallbacksProvider;
  }

  /**
   * Asks each provider for a value on every call, in token store, session manager, login callbacks
   * order; a provider that throws leaves the later fields unset.
   */
  @Override
  public void injectMembers(MainActivity instance) {
    injectTokenDataStore(instance, tokenDataStoreProvider.get());
    injectSessionManager(instance, sessionManagerProvider.get());
    injectLoginCallbacks(instance, loginCallbacksProvider.get());
  }

  public static MembersInjector<MainActivity> create(
      Provider<TokenDataStore> tokenDataStoreProvider,
      Provider<SessionManager> sessionManagerProvider,
      Provider<LoginCallbacks> loginCallbacksProvider) {
    return new MainActivity_MembersInjector(tokenDataStoreProvider, sessionManagerProvider, loginCallbacksProvider);
  }

  /**
   * Static, so a field can be set without building an injector. It assigns directly, so the
   * activity field cannot be private.
   */
  public static void injectTokenDataStore(MainActivity instance,
      TokenDataStore tokenDataStore) {
    instance.tokenDataStore = tokenDataStore;
  }

  public static void injectSessionManager(MainActivity instance,
      SessionManager sessionManager) {
    instance.sessionManager = sessionManager;
  }

  public static void injectLoginCallbacks(MainActivity instance,
      LoginCallbacks loginCallbacks) {
    instance.loginCallbacks = loginCallbacks;
  }
}
