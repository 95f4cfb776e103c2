/*
 * Holds a token and a FollowUpCard; either may be null.
 */
package `is`.renrolor.data.network.models

data class ClaimResponse(val token: String?, val card: FollowUpCard?)
