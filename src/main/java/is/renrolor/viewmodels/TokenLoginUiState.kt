/*
 * Holds the token login screen's state in an immutable object; the defaults describe an idle,
 * logged-out screen with no error message.
 */
package `is`.renrolor.viewmodels

import `is`.renrolor.ui.text.UiText

data class TokenLoginUiState(
    val isValidating: Boolean = false,
    val errorMessage: UiText? = null,
    val isWaitingForBrowser: Boolean = false,
    val loggedIn: Boolean = false
)
