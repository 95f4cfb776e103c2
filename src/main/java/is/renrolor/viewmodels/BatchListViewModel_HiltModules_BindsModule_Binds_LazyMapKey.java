/*
 * Pairs BatchListViewModel's fully qualified name string with a field of that type.
 */
package is.renrolor.viewmodels;

public final class BatchListViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
    public static String lazyClassKeyName = "is.renrolor.viewmodels.BatchListViewModel";

    static BatchListViewModel keepFieldType;
}
