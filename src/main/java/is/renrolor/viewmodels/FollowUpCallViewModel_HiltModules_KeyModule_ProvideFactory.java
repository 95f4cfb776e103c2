/*
 * Exposes KeyModule.provide() as a Factory<Boolean>. create() returns one shared instance, and
 * get() boxes the constant true.
 */
package is.renrolor.viewmodels;

import dagger.internal.Factory;

public final class FollowUpCallViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
    @Override
    public Boolean get() {
        return provide();
    }

    public static FollowUpCallViewModel_HiltModules_KeyModule_ProvideFactory create() {
        return InstanceHolder.INSTANCE;
    }

    public static boolean provide() {
        return FollowUpCallViewModel_HiltModules.KeyModule.provide();
    }

    /**
     * Class initialization runs once, on the first create(), so every caller gets the same
     * factory.
     */
    private static final class InstanceHolder {
        static final FollowUpCallViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new FollowUpCallViewModel_HiltModules_KeyModule_ProvideFactory();
    }
}
