/*
 * Dagger module that binds SystemCallEndedAlert as the implementation injected wherever
 * CallEndedAlert is requested.
 */
package `is`.renrolor.telephony

import dagger.Binds
import dagger.Module

@Module
abstract class CallEndedAlertModule {
    @Binds abstract fun bindCallEndedAlert(impl: SystemCallEndedAlert): CallEndedAlert
}
