package `is`.renrolor.data.auth

import java.net.URI
import java.security.SecureRandom
import okio.ByteString.Companion.encodeUtf8
import okio.ByteString.Companion.toByteString

/**
 * Pure helpers for the mobile Kenni login handoff:
 *
 *   1. mint a secret **verifier**, derive the public `sha256(verifier)` **challenge**
 *   2. open `{web-host}/simaver/innskraning?challenge=…`
 *   3. read the one-time `code` from the `{web-host}/simaver/innskraning/lokid`
 *      callback URL
 *
 * No Android types → JVM-testable.
 */
object KenniLogin {
    // How long a pending (challenge, verifier) pair stays redeemable: fifteen minutes.
    const val PENDING_TTL_MS: Long = 15 * 60_000

    /**
     * Mint a fresh 256-bit verifier (base64url).
     */
    fun newVerifier(random: SecureRandom = SecureRandom()): String =
        ByteArray(32).also(random::nextBytes).toByteString().base64Url().trimEnd('=')

    /** `base64url(sha256(verifier))` — the challenge derived from [verifier]. */
    fun challengeOf(verifier: String): String =
        verifier.encodeUtf8().sha256().base64Url().trimEnd('=')

    /** The system property that overrides [apiBaseUrl]. */
    const val API_BASE_URL_PROPERTY = "renrolor.api.base.url"

    /**
     * The API base URL the app talks to. The [API_BASE_URL_PROPERTY] system property points the
     * app at another API, e.g. the stand-in; without it this is the production API.
     */
    val apiBaseUrl: String
        get() = System.getProperty(API_BASE_URL_PROPERTY) ?: "https://www.party.example/api/mobile/"

    /**
     * The web host the backend handoff lives on, derived from the configured
     * API base URL.
     */
    val webBaseUrl: String
        get() = webBaseUrlOf(apiBaseUrl)

    /** The web base URL for an API base URL ending in `/api/mobile`. */
    fun webBaseUrlOf(apiBaseUrl: String): String =
        apiBaseUrl.trimEnd('/').removeSuffix("/api/mobile") + "/"

    /** The backend's handoff callback path on the web host. */
    const val CALLBACK_PATH = "/simaver/innskraning/lokid"

    /**
     * The host of [baseUrl] — the only host we accept the
     * `…/innskraning/lokid` callback from.
     */
    fun hostOf(baseUrl: String): String = URI(baseUrl).host

    /**
     * The backend login page for [webBaseUrl], carrying only the challenge.
     */
    fun loginUrl(webBaseUrl: String, challenge: String): String =
        "${webBaseUrl}simaver/innskraning?challenge=$challenge"

    /** The one-time web-host code of a callback URL, or null if it isn't one. */
    fun codeFromCallback(url: String, expectedHost: String): String? {
        val uri = try {
            URI(url)
        } catch (e: Exception) {
            return null
        }
        if (uri.scheme != "https" && uri.scheme != "http") return null
        if (!uri.host.equals(expectedHost, ignoreCase = true)) return null
        // The callback path may carry an optional two-letter locale segment.
        val path = uri.rawPath ?: return null
        if (!PATH_RE.matches(path)) return null
        // Code from the fragment, falling back to the query.
        val code = param(uri.rawFragment, "code") ?: param(uri.rawQuery, "code") ?: return null
        // Validate the shape of the code.
        return code.takeIf(CODE_RE::matches)
    }

    // Optional leading 2-letter locale segment before the callback path.
    private val PATH_RE = Regex("^(?:/[a-z]{2})?$CALLBACK_PATH/?$")

    private val CODE_RE = Regex("^[A-Za-z0-9_-]{16,128}$")

    private fun param(part: String?, name: String): String? =
        part?.split('&')?.firstNotNullOfOrNull { pair ->
            val kv = pair.split('=', limit = 2)
            kv.takeIf { it.size == 2 && it[0] == name }?.get(1)
        }
}
