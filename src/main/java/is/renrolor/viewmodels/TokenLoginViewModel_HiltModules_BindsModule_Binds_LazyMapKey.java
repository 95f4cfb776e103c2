/*
 * Holds the class name that serves as the lazy key for the BindsModule map entry.
 */
package is.renrolor.viewmodels;

public final class TokenLoginViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
  public static String lazyClassKeyName = "is.renrolor.viewmodels.TokenLoginViewModel";

  static TokenLoginViewModel keepFieldType;
}
