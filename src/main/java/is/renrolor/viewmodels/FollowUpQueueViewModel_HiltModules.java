/*
 * Registers FollowUpQueueViewModel in Hilt's view model maps under a lazy class key. BindsModule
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
 * Dependency injection (via hilt) for keeping track of the FollowUpQueueViewModel.
 */
public final class FollowUpQueueViewModel_HiltModules {
    private FollowUpQueueViewModel_HiltModules() {
    }

    @dagger.Module
    public abstract static class BindsModule {
        private BindsModule() {
        }

        /**
         * No body is needed: the binding sends requests for this map entry to whatever builds
         * FollowUpQueueViewModel.
         */
        @Binds
        @IntoMap
        @HiltViewModelMap
        @LazyClassKey(FollowUpQueueViewModel.class)
        public abstract ViewModel binds(FollowUpQueueViewModel vm);
    }

    @dagger.Module
    public static final class KeyModule {
        private KeyModule() {
        }

        @Provides
        @IntoMap
        @HiltViewModelMap.KeySet
        @LazyClassKey(FollowUpQueueViewModel.class)
        public static boolean provide() {
            // The map value is the constant true, so an entry carries information only through its
            // key.
            return true;
        }
    }
}
