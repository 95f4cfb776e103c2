/*
 * Pairs BatchDialerViewModel's fully qualified name string with a field of that type.
 */
package is.renrolor.viewmodels;

public final class BatchDialerViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
    public static String lazyClassKeyName = "is.renrolor.viewmodels.BatchDialerViewModel";

    static BatchDialerViewModel keepFieldType;
}
