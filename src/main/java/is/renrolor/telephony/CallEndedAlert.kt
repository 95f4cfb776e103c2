/*
 * Contract for a call-ended alert whose only operation is clearing it.
 */
package `is`.renrolor.telephony

interface CallEndedAlert {
    fun clear()
}
