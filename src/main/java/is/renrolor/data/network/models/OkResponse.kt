/*
 * Holds a response's ok flag, which may be null.
 */
package `is`.renrolor.data.network.models

data class OkResponse(val ok: Boolean?)
