package `is`.renrolor.ui.screens

import `is`.renrolor.viewmodels.BatchDialerViewModel
import kotlin.Unit
import kotlin.jvm.internal.FunctionReferenceImpl

/**
 * Bound callback; the receiver cast means a non-BatchDialerViewModel receiver fails only when
 * invoked.
 */
internal class DismissExclusionConfirmReference(receiver: Any?) : FunctionReferenceImpl(0, receiver, BatchDialerViewModel::class.java, "dismissExclusionConfirm", "dismissExclusionConfirm()V", 0), Function0<Unit> {
    override fun invoke() {
        (this.receiver as BatchDialerViewModel).dismissExclusionConfirm()
    }
}
