/*
 * Pairs FollowUpQueueViewModel's fully qualified name string with a field of that type.
 */
package is.renrolor.viewmodels;

public final class FollowUpQueueViewModel_HiltModules_KeyModule_Provide_LazyMapKey {
    public static String lazyClassKeyName = "is.renrolor.viewmodels.FollowUpQueueViewModel";

    static FollowUpQueueViewModel keepFieldType;
}
