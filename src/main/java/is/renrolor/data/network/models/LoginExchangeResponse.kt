/*
 * Holds the token and member id returned from a login exchange.
 */
package `is`.renrolor.data.network.models

data class LoginExchangeResponse(
    val token: String,
    val memberId: Long,
)
