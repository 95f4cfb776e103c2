/*
 * Base receiver that injects its dependencies the first time onReceive runs, obtaining the
 * component from the received Context and casting itself to the concrete receiver type.
 */
package is.renrolor.notifications;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import dagger.hilt.android.internal.managers.BroadcastReceiverComponentManager;
import dagger.hilt.internal.UnsafeCasts;

public abstract class Hilt_CallbackReminderReceiver extends BroadcastReceiver {
    private volatile boolean injected = false;
    private final Object injectedLock = new Object();

    @Override
    public void onReceive(Context context, Intent intent) {
        inject(context);
    }

    protected void inject(Context context) {
        // Double-checked locking: the volatile flag skips the lock once set, and the second check
        // under the lock stops two concurrent calls from injecting twice.
        if (!injected) {
            synchronized (injectedLock) {
                if (!injected) {
                    ((CallbackReminderReceiver_GeneratedInjector) BroadcastReceiverComponentManager
                            .generatedComponent(context))
                            .injectCallbackReminderReceiver(
                                    (CallbackReminderReceiver) UnsafeCasts.unsafeCast(this));
                    injected = true;
                }
            }
        }
    }
}
