package `is`.renrolor.ui.screens

import `is`.renrolor.viewmodels.BatchDialerViewModel
import kotlin.Unit
import kotlin.jvm.internal.FunctionReferenceImpl

/**
 * Zero-argument callback on receiver, which must be a BatchDialerViewModel or invoke throws
 * ClassCastException.
 */
internal class GoToNextReference(receiver: Any?) : FunctionReferenceImpl(0, receiver, BatchDialerViewModel::class.java, "goToNext", "goToNext()V", 0), Function0<Unit> {
    override fun invoke() {
        (this.receiver as BatchDialerViewModel).goToNext()
    }
}
