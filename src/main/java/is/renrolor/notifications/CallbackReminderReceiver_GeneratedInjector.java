/*
 * Contract a component fulfils to fill a CallbackReminderReceiver's dependencies.
 */
package is.renrolor.notifications;

public interface CallbackReminderReceiver_GeneratedInjector {
    void injectCallbackReminderReceiver(CallbackReminderReceiver callbackReminderReceiver);
}
