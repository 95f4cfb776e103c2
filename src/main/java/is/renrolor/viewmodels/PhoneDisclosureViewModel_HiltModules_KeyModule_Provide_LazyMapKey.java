/*
 * Holds the class name that serves as the lazy key for the KeyModule map entry.
 */
package is.renrolor.viewmodels;

public final class PhoneDisclosureViewModel_HiltModules_KeyModule_Provide_LazyMapKey {
  public static String lazyClassKeyName = "is.renrolor.viewmodels.PhoneDisclosureViewModel";

  static PhoneDisclosureViewModel keepFieldType;
}
