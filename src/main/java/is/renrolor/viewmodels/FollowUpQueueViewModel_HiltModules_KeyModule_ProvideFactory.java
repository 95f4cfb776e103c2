/*
 * Exposes KeyModule.provide() as a Factory<Boolean>. create() returns one shared instance, and
 * get() boxes the constant true.
 */
package is.renrolor.viewmodels;

import dagger.internal.Factory;

public final class FollowUpQueueViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
    @Override
    public Boolean get() {
        return provide();
    }

    public static FollowUpQueueViewModel_HiltModules_KeyModule_ProvideFactory create() {
        return InstanceHolder.INSTANCE;
    }

    public static boolean provide() {
        return FollowUpQueueViewModel_HiltModules.KeyModule.provide();
    }

    /**
     * Class initialization runs once, on the first create(), so every caller gets the same
     * factory.
     */
    private static final class InstanceHolder {
        static final FollowUpQueueViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new FollowUpQueueViewModel_HiltModules_KeyModule_ProvideFactory();
    }
}
