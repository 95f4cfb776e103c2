/*
 * Holds a Long memberId with a name that may be null.
 */
package `is`.renrolor.data.network.models

data class CallerInfo(val memberId: Long, val name: String?)
