/*
 * Pairs FollowUpListViewModel's fully qualified name string with a field of that type.
 */
package is.renrolor.viewmodels;

public final class FollowUpListViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
    public static String lazyClassKeyName = "is.renrolor.viewmodels.FollowUpListViewModel";

    static FollowUpListViewModel keepFieldType;
}
