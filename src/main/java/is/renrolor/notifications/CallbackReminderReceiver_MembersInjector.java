/*
 * Performs field injection on an already-built CallbackReminderReceiver: injectMembers takes a
 * TokenDataStore from the stored provider and writes it straight into the receiver's
 * tokenDataStore field.
 */
package is.renrolor.notifications;

import dagger.MembersInjector;
import dagger.internal.Provider;

import is.renrolor.data.local.TokenDataStore;

public final class CallbackReminderReceiver_MembersInjector implements MembersInjector<CallbackReminderReceiver> {
    private final Provider<TokenDataStore> tokenDataStoreProvider;

    private CallbackReminderReceiver_MembersInjector(Provider<TokenDataStore> provider) {
        this.tokenDataStoreProvider = provider;
    }

    @Override
    public void injectMembers(CallbackReminderReceiver callbackReminderReceiver) {
        injectTokenDataStore(callbackReminderReceiver, tokenDataStoreProvider.get());
    }

    public static MembersInjector<CallbackReminderReceiver> create(Provider<TokenDataStore> provider) {
        return new CallbackReminderReceiver_MembersInjector(provider);
    }

    /**
     * Static form used when the store is already at hand; it assigns the field directly, so that
     * field must stay non-private and reachable from this package.
     */
    public static void injectTokenDataStore(CallbackReminderReceiver callbackReminderReceiver, TokenDataStore tokenDataStore) {
        callbackReminderReceiver.tokenDataStore = tokenDataStore;
    }
}
