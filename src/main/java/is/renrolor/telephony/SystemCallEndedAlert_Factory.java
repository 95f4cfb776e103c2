/*
 * Supplies SystemCallEndedAlert objects for injection: get() fetches a Context from the stored
 * provider and passes it to newInstance(), which only calls the constructor.
 */
package is.renrolor.telephony;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Provider;

/**
 * Factory class for the SystemCallEndedAlert class.
 */
public final class SystemCallEndedAlert_Factory implements Factory<SystemCallEndedAlert> {
    private final Provider<Context> contextProvider;
    
    /**
     * Private, so instances come only from create(), which keeps the provider for later get()
     * calls.
     */
    private SystemCallEndedAlert_Factory(Provider<Context> contextProvider) {
        this.contextProvider = contextProvider;
    }
    
    @Override
    public SystemCallEndedAlert get() {
        return newInstance(contextProvider.get());
    }
    
    public static SystemCallEndedAlert_Factory create(Provider<Context> contextProvider) {
        return new SystemCallEndedAlert_Factory(contextProvider);
    }
    
    public static SystemCallEndedAlert newInstance(Context context) {
        return new SystemCallEndedAlert(context);
    }
}
