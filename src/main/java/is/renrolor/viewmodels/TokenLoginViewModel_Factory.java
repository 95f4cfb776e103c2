/*
 * Builds TokenLoginViewModel objects for Dagger. create stores three providers, for
 * BatchRepository, TokenDataStore and LoginCallbacks. get takes one value from each provider and
 * passes them, in that order, to newInstance, which calls the constructor.
 */
package is.renrolor.viewmodels;

import dagger.internal.Factory;
import dagger.internal.Provider;

import is.renrolor.data.auth.LoginCallbacks;
import is.renrolor.data.local.TokenDataStore;
import is.renrolor.data.repository.BatchRepository;

public final class TokenLoginViewModel_Factory implements Factory<TokenLoginViewModel> {
  private final Provider<BatchRepository> batchRepositoryProvider;

  private final Provider<TokenDataStore> tokenDataStoreProvider;

  private final Provider<LoginCallbacks> loginCallbacksProvider;

  private TokenLoginViewModel_Factory(Provider<BatchRepository> batchRepositoryProvider,
      Provider<TokenDataStore> tokenDataStoreProvider,
      Provider<LoginCallbacks> loginCallbacksProvider) {
    this.batchRepositoryProvider = batchRepositoryProvider;
    this.tokenDataStoreProvider = tokenDataStoreProvider;
    this.loginCallbacksProvider = loginCallbacksProvider;
  }

  @Override
  public TokenLoginViewModel get() {
    // The three values are fetched in constructor order on every call, so each get yields a new
    // view model; whether dependencies are shared follows each provider's scope.
    return newInstance(batchRepositoryProvider.get(), tokenDataStoreProvider.get(), loginCallbacksProvider.get());
  }

  public static TokenLoginViewModel_Factory create(
      Provider<BatchRepository> batchRepositoryProvider,
      Provider<TokenDataStore> tokenDataStoreProvider,
      Provider<LoginCallbacks> loginCallbacksProvider) {
    return new TokenLoginViewModel_Factory(batchRepositoryProvider, tokenDataStoreProvider, loginCallbacksProvider);
  }

  /**
   * Being static, this lets callers that already hold all three dependencies build the view model
   * without a factory instance.
   */
  public static TokenLoginViewModel newInstance(BatchRepository batchRepository,
      TokenDataStore tokenDataStore, LoginCallbacks loginCallbacks) {
    return new TokenLoginViewModel(batchRepository, tokenDataStore, loginCallbacks);
  }
}
