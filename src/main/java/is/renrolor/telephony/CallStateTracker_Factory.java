/*
 * Supplies CallStateTracker objects for injection: get() asks the stored Context provider for a
 * context and hands it to newInstance(), which just calls the constructor.
 */
package is.renrolor.telephony;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Provider;

/**
 * Factory class for the CallStateTracker class.
 */
public final class CallStateTracker_Factory implements Factory<CallStateTracker> {
    private final Provider<Context> contextProvider;

    private CallStateTracker_Factory(Provider<Context> contextProvider) {
        this.contextProvider = contextProvider;
    }

    @Override
    public CallStateTracker get() {
        // Each call constructs a new tracker and fetches the context again.
        return newInstance(contextProvider.get());
    }

    public static CallStateTracker_Factory create(Provider<Context> contextProvider) {
        return new CallStateTracker_Factory(contextProvider);
    }

    public static CallStateTracker newInstance(Context context) {
        return new CallStateTracker(context);
    }
}
