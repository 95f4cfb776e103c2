/*
 * Supplies LoginCallbacks objects to Dagger through one shared, stateless factory held in a lazily
 * loaded holder class; each get call builds a new instance.
 */
package is.renrolor.data.auth;

import dagger.internal.Factory;

public final class LoginCallbacks_Factory implements Factory<LoginCallbacks> {
    @Override
    public LoginCallbacks get() {
        return newInstance();
    }

    public static LoginCallbacks_Factory create() {
        return InstanceHolder.INSTANCE;
    }

    public static LoginCallbacks newInstance() {
        return new LoginCallbacks();
    }

    private static final class InstanceHolder {
        static final LoginCallbacks_Factory INSTANCE = new LoginCallbacks_Factory();
    }
}
