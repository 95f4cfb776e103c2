/*
 * Holds a campaign name and script text, either of which may be null.
 */
package `is`.renrolor.data.network.models

data class ScriptResponse(
    val campaignName: String?,
    val script: String?,
)
