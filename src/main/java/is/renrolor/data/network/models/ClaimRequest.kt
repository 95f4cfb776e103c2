/*
 * Carries a single non-null targetId string and nothing else.
 */
package `is`.renrolor.data.network.models

data class ClaimRequest(val targetId: String)
