package `is`.renrolor.ui.screens

import `is`.renrolor.viewmodels.FollowUpCallViewModel
import kotlin.Unit
import kotlin.jvm.internal.FunctionReferenceImpl

/**
 * Bound callback; invoke throws ClassCastException unless receiver is a FollowUpCallViewModel.
 */
internal class SkipReference(receiver: Any?) : FunctionReferenceImpl(0, receiver, FollowUpCallViewModel::class.java, "skip", "skip()V", 0), Function0<Unit> {
    override fun invoke() {
        (this.receiver as FollowUpCallViewModel).skip()
    }
}
