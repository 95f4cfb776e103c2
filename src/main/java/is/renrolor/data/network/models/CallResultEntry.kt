/*
 * Records an outcome string with nullable notes; disposition and callbackDate default to null.
 */
package `is`.renrolor.data.network.models

data class CallResultEntry(
    val outcome: String,
    val notes: String?,
    val disposition: String? = null,
    val callbackDate: String? = null,
)
