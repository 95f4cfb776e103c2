package `is`.renrolor.ui.screens

import `is`.renrolor.viewmodels.BatchDialerViewModel
import kotlin.Unit
import kotlin.jvm.internal.FunctionReferenceImpl

/**
 * Bound zero-argument callback; invoke throws ClassCastException unless receiver is a
 * BatchDialerViewModel.
 */
internal class GoToPreviousReference(receiver: Any?) : FunctionReferenceImpl(0, receiver, BatchDialerViewModel::class.java, "goToPrevious", "goToPrevious()V", 0), Function0<Unit> {
    override fun invoke() {
        (this.receiver as BatchDialerViewModel).goToPrevious()
    }
}
