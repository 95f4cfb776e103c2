/*
 * Registers PhoneDisclosureViewModel in Hilt's view model maps under a lazy class key: KeyModule
 * adds the class to the key set, and BindsModule maps the same key to the instance bound as a
 * ViewModel.
 */
package is.renrolor.viewmodels;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.hilt.android.internal.lifecycle.HiltViewModelMap;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class PhoneDisclosureViewModel_HiltModules {
  private PhoneDisclosureViewModel_HiltModules() {
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoMap
    @HiltViewModelMap.KeySet
    @LazyClassKey(PhoneDisclosureViewModel.class)
    public static boolean provide() {
      // Returns a fixed true so that the class key has an entry in the key set map.
      return true;
    }
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @HiltViewModelMap
    @LazyClassKey(PhoneDisclosureViewModel.class)
    public abstract ViewModel binds(PhoneDisclosureViewModel vm);
  }
}
