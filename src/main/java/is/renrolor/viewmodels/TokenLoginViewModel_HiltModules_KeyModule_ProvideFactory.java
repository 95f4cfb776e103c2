/*
 * Supplies the KeyModule's Boolean map entry to Dagger through one shared factory, whose get and
 * provide both delegate to KeyModule.provide.
 */
package is.renrolor.viewmodels;

import dagger.internal.Factory;

public final class TokenLoginViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static TokenLoginViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return TokenLoginViewModel_HiltModules.KeyModule.provide();
  }

  /**
   * The holder class delays creating the single instance until create first reads it, and class
   * initialization makes that step thread safe.
   */
  private static final class InstanceHolder {
    static final TokenLoginViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new TokenLoginViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
