/*
 * Holds a response's success flag, which, unlike OkResponse's flag, cannot be null.
 */
package `is`.renrolor.data.network.models

data class SuccessResponse(val success: Boolean)
