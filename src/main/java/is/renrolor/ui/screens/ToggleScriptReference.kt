package `is`.renrolor.ui.screens

import `is`.renrolor.viewmodels.BatchDialerViewModel
import kotlin.Unit
import kotlin.jvm.internal.FunctionReferenceImpl

/**
 * The name and signature strings must keep matching toggleScript, since they identify this
 * reference.
 */
internal class ToggleScriptReference(receiver: Any?) : FunctionReferenceImpl(0, receiver, BatchDialerViewModel::class.java, "toggleScript", "toggleScript()V", 0), Function0<Unit> {
    override fun invoke() {
        (this.receiver as BatchDialerViewModel).toggleScript()
    }
}
