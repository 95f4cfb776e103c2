/*
 * Identifies one held lease; renew and release send its campaignId and token.
 */
package `is`.renrolor.data.repository

data class Held(val campaignId: String, val targetId: String, val token: String)
