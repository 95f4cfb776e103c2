/*
 * Supplies the KeyModule's Boolean map entry to Dagger through one shared factory, whose get and
 * provide both delegate to KeyModule.provide.
 */
package is.renrolor.viewmodels;

import dagger.internal.Factory;

public final class PhoneDisclosureViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static PhoneDisclosureViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return PhoneDisclosureViewModel_HiltModules.KeyModule.provide();
  }

  /**
   * The holder class delays creating the single instance until create first reads it, and class
   * initialization makes that step thread safe.
   */
  private static final class InstanceHolder {
    static final PhoneDisclosureViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new PhoneDisclosureViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
