/*
 * Carries the code, verifier and optional device sent for a login exchange.
 */
package `is`.renrolor.data.network.models

data class LoginExchangeRequest(
    val code: String,
    val verifier: String,
    val device: String?,
)
