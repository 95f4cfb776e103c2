/*
 * Exposes KeyModule.provide() as a Factory<Boolean>. create() returns one shared instance, and
 * get() boxes the constant true.
 */
package is.renrolor.viewmodels;

import dagger.internal.Factory;

public final class BatchListViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
    @Override
    public Boolean get() {
        return provide();
    }

    public static BatchListViewModel_HiltModules_KeyModule_ProvideFactory create() {
        return InstanceHolder.INSTANCE;
    }

    public static boolean provide() {
        return BatchListViewModel_HiltModules.KeyModule.provide();
    }

    /**
     * Class initialization runs once, on the first create(), so every caller gets the same
     * factory.
     */
    private static final class InstanceHolder {
        static final BatchListViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new BatchListViewModel_HiltModules_KeyModule_ProvideFactory();
    }
}
