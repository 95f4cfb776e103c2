package `is`.renrolor.data.repository

/**
 * Thrown when an API call fails. Carries the HTTP [status] and an optional error [code];
 * the message includes the status and the response body.
 */
class ApiException(
    val status: Int,
    val code: String?,
    body: String
) : Exception("HTTP $status: $body")
