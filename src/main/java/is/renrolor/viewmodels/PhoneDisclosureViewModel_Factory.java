/*
 * Builds PhoneDisclosureViewModel objects for Dagger: create wraps a TokenDataStore provider, and
 * get pulls a store from it and passes it to newInstance.
 */
package is.renrolor.viewmodels;

import dagger.internal.Factory;
import dagger.internal.Provider;

import is.renrolor.data.local.TokenDataStore;

public final class PhoneDisclosureViewModel_Factory implements Factory<PhoneDisclosureViewModel> {
  private final Provider<TokenDataStore> tokenDataStoreProvider;

  private PhoneDisclosureViewModel_Factory(Provider<TokenDataStore> tokenDataStoreProvider) {
    this.tokenDataStoreProvider = tokenDataStoreProvider;
  }

  @Override
  public PhoneDisclosureViewModel get() {
    // The provider is asked on every call, so each get returns a new view model; whether the store
    // is shared depends on the provider's scope.
    return newInstance(tokenDataStoreProvider.get());
  }

  public static PhoneDisclosureViewModel_Factory create(
      Provider<TokenDataStore> tokenDataStoreProvider) {
    return new PhoneDisclosureViewModel_Factory(tokenDataStoreProvider);
  }

  public static PhoneDisclosureViewModel newInstance(TokenDataStore tokenDataStore) {
    return new PhoneDisclosureViewModel(tokenDataStore);
  }
}
