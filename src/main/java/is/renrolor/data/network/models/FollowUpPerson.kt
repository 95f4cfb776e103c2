/*
 * Pairs an optional numeric id with an optional name.
 */
package `is`.renrolor.data.network.models

data class FollowUpPerson(
    val id: Long?,
    val name: String?
)
