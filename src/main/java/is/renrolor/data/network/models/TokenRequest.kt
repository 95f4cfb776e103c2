package `is`.renrolor.data.network.models

/**
 * Names a held follow-up lease by its token, for renew and release.
 */
data class TokenRequest(val token: String)
