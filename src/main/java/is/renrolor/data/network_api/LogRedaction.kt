package `is`.renrolor.data.network_api

/**
 * Scrubs secrets from logged request/response lines before they are written to Logcat.
 *
 * The JSON string values of the `token`, `code` and `verifier` fields are replaced by a mask;
 * any further secret-bearing field must be added to [SECRET_FIELD].
 */
object LogRedaction {

    private const val MASK = "██"

    // Matches a redacted field name, the separator, and its quoted string value (escapes included).
    private val SECRET_FIELD = Regex("\"(token|code|verifier)\"(\\s*:\\s*)\"(?:[^\"\\\\]|\\\\.)*\"")

    /**
     * Only the quoted value is masked; the field name and spacing stay, so "code" : "abc" becomes
     * "code" : "██". Non-string values never match.
     */
    fun redact(line: String): String =
        line.replace(SECRET_FIELD) { match ->
            "\"${match.groupValues[1]}\"${match.groupValues[2]}\"$MASK\""
        }
}
