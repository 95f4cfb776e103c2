package `is`.renrolor.ui.screens

import `is`.renrolor.viewmodels.FollowUpCallViewModel
import kotlin.Unit
import kotlin.jvm.internal.FunctionReferenceImpl

/**
 * Zero-argument callback; receiver must be a FollowUpCallViewModel or invoke throws
 * ClassCastException.
 */
internal class ShowDispositionPickerReference(receiver: Any?) : FunctionReferenceImpl(0, receiver, FollowUpCallViewModel::class.java, "showDispositionPicker", "showDispositionPicker()V", 0), Function0<Unit> {
    override fun invoke() {
        (this.receiver as FollowUpCallViewModel).showDispositionPicker()
    }
}
