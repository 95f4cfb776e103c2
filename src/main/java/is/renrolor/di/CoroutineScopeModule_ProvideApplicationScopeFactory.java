/*
 * Hands Dagger the application CoroutineScope by calling CoroutineScopeModule's
 * provideApplicationScope through one shared, stateless factory instance.
 */
package is.renrolor.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import kotlinx.coroutines.CoroutineScope;

public final class CoroutineScopeModule_ProvideApplicationScopeFactory implements Factory<CoroutineScope> {
    @Override
    public CoroutineScope get() {
        return provideApplicationScope();
    }

    public static CoroutineScopeModule_ProvideApplicationScopeFactory create() {
        return InstanceHolder.INSTANCE;
    }

    public static CoroutineScope provideApplicationScope() {
        // Every call asks the module again, so reuse of a single scope depends on the module or
        // component scoping, not on this class; a null result throws.
        return Preconditions.checkNotNullFromProvides(
                CoroutineScopeModule.INSTANCE.provideApplicationScope());
    }

    private static final class InstanceHolder {
        static final CoroutineScopeModule_ProvideApplicationScopeFactory INSTANCE
                = new CoroutineScopeModule_ProvideApplicationScopeFactory();
    }
}
