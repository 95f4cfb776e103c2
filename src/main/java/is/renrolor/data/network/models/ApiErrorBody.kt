/*
 * Holds an error string and target id; either may be null.
 */
package `is`.renrolor.data.network.models

data class ApiErrorBody(
    val error: String?,
    val targetId: String?,
)
