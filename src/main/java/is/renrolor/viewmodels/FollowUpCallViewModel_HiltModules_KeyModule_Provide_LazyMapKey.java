/*
 * Pairs FollowUpCallViewModel's fully qualified name string with a field of that type.
 */
package is.renrolor.viewmodels;

public final class FollowUpCallViewModel_HiltModules_KeyModule_Provide_LazyMapKey {
    public static String lazyClassKeyName = "is.renrolor.viewmodels.FollowUpCallViewModel";

    static FollowUpCallViewModel keepFieldType;
}
