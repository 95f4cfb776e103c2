/*
 * Registers FollowUpCallViewModel in Hilt's view model maps under a lazy class key. BindsModule
 * maps that key to the view model instance, and KeyModule adds the same key to the key-set map.
 */
package is.renrolor.viewmodels;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.hilt.android.internal.lifecycle.HiltViewModelMap;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

/**
 * Dependency injection (via hilt) for keeping track of the FollowUpCallViewModel.
 */
public final class FollowUpCallViewModel_HiltModules {
    private FollowUpCallViewModel_HiltModules() {
    }

    @dagger.Module
    public abstract static class BindsModule {
        private BindsModule() {
        }

        /**
         * No body is needed: the binding sends requests for this map entry to whatever builds
         * FollowUpCallViewModel.
         */
        @Binds
        @IntoMap
        @HiltViewModelMap
        @LazyClassKey(FollowUpCallViewModel.class)
        public abstract ViewModel binds(FollowUpCallViewModel vm);
    }

    @dagger.Module
    public static final class KeyModule {
        private KeyModule() {
        }

        @Provides
        @IntoMap
        @HiltViewModelMap.KeySet
        @LazyClassKey(FollowUpCallViewModel.class)
        public static boolean provide() {
            // The map value is the constant true, so an entry carries information only through its
            // key.
            return true;
        }
    }
}
