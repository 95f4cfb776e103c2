package `is`.renrolor.ui.screens

import `is`.renrolor.viewmodels.BatchDialerViewModel
import kotlin.Unit
import kotlin.jvm.internal.FunctionReferenceImpl

/**
 * Zero-argument callback; receiver must be a BatchDialerViewModel, otherwise invoke fails with
 * ClassCastException.
 */
internal class ConfirmExclusionReference(receiver: Any?) : FunctionReferenceImpl(0, receiver, BatchDialerViewModel::class.java, "confirmExclusion", "confirmExclusion()V", 0), Function0<Unit> {
    override fun invoke() {
        (this.receiver as BatchDialerViewModel).confirmExclusion()
    }
}
