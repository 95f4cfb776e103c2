/*
 * Shows the login form and forwards the user's choices to the view model: the Kenni button asks it
 * for a URL and opens it in the browser, and the token button submits the typed token. The view
 * model's state drives the screen: it disables controls, shows the error text and spinner, and
 * triggers navigation once logged in. The token text, field visibility and masking live only in
 * this composition. Browser results return through the activity-result launcher to the view model.
 */
package `is`.renrolor.ui.screens

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.text.input.VisualTransformation
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.hilt.lifecycle.viewmodel.compose.hiltViewModel
import `is`.renrolor.R
import `is`.renrolor.ui.components.PrivacyLinks
import `is`.renrolor.ui.text.asString
import `is`.renrolor.viewmodels.TokenLoginViewModel

/**
 * Login: by Kenni in the browser, or with a pasted API token behind "I have an API token".
 *
 * While a token or login code is being validated the buttons are disabled and a progress
 * indicator shows. [onLogin] runs once the state says logged in.
 */
@Composable
fun TokenLoginScreen(
    onLogin: () -> Unit,
    viewModel: TokenLoginViewModel = hiltViewModel()
) {
    val state by viewModel.uiState.collectAsState()
    // Plain remember, not rememberSaveable, so this flag, the typed token and its visibility reset
    // when the activity is recreated.
    var showTokenField by remember { mutableStateOf(false) }
    var token by remember { mutableStateOf("") }
    var tokenVisible by remember { mutableStateOf(false) }

    // The callback link usually arrives as a VIEW intent to MainActivity; the browser's result
    // only ends the waiting state, or carries the link when the browser hands it back.
    val browserLauncher = rememberLauncherForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { result ->
        viewModel.onBrowserResult(result.data?.dataString)
    }

    // Keyed on loggedIn, so the effect reruns each time the flag changes and calls onLogin only on
    // a change to true, not on every recomposition.
    LaunchedEffect(state.loggedIn) {
        if (state.loggedIn) onLogin()
    }

    Column(
        modifier = Modifier
            .fillMaxSize()
            .verticalScroll(rememberScrollState())
            .padding(24.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.spacedBy(16.dp)
    ) {
        Image(
            painter = painterResource(R.drawable.ic_emblem),
            contentDescription = null,
            modifier = Modifier.size(96.dp)
        )
        Text(
            text = stringResource(R.string.party_name),
            style = MaterialTheme.typography.headlineSmall
        )
        Text(
            text = stringResource(R.string.login_intro),
            textAlign = TextAlign.Center
        )

        // The view model supplies the login URL through this lambda; the screen only opens it.
        Button(
            onClick = {
                viewModel.startKenniLogin { url ->
                    try {
                        // Uri.parse does not validate, so a bad URL fails only when no activity
                        // can handle the VIEW intent.
                        browserLauncher.launch(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
                    } catch (_: ActivityNotFoundException) {
                        // Without this catch, a device with no browser would crash on
                        // ActivityNotFoundException; instead the view model is told.
                        viewModel.onNoBrowser()
                    }
                }
            },
            enabled = !state.isValidating,
            modifier = Modifier.fillMaxWidth()
        ) {
            Text(stringResource(R.string.login_with_kenni))
        }

        // Nothing sets showTokenField back to false, so once opened the token field stays for the
        // rest of this composition.
        if (!showTokenField) {
            TextButton(
                onClick = { showTokenField = true },
                enabled = !state.isValidating
            ) {
                Text(stringResource(R.string.login_have_token))
            }
        } else {
            // Every keystroke also calls clearError, so an error from an earlier attempt does not
            // stay beside a changed token.
            OutlinedTextField(
                value = token,
                onValueChange = {
                    token = it
                    viewModel.clearError()
                },
                label = { Text(stringResource(R.string.login_token_label)) },
                supportingText = { Text(stringResource(R.string.login_token_help)) },
                singleLine = true,
                visualTransformation = if (tokenVisible) {
                    VisualTransformation.None
                } else {
                    // tokenVisible starts false, so the token is masked until the user taps show.
                    PasswordVisualTransformation()
                },
                trailingIcon = {
                    TextButton(onClick = { tokenVisible = !tokenVisible }) {
                        Text(
                            stringResource(
                                if (tokenVisible) R.string.login_token_hide
                                else R.string.login_token_show
                            )
                        )
                    }
                },
                modifier = Modifier.fillMaxWidth()
            )
            // The raw text goes to submitToken untrimmed, and an empty field can be submitted too.
            // The field itself stays editable during validation; only this button is disabled.
            OutlinedButton(
                onClick = { viewModel.submitToken(token) },
                enabled = !state.isValidating,
                modifier = Modifier.fillMaxWidth()
            ) {
                Text(stringResource(R.string.login_with_token))
            }
        }

        state.errorMessage?.let { message ->
            Text(
                text = message.asString(),
                color = MaterialTheme.colorScheme.error,
                textAlign = TextAlign.Center
            )
        }

        // Buttons are disabled only by isValidating, so while waiting for the browser the spinner
        // shows but the buttons stay enabled.
        if (state.isValidating || state.isWaitingForBrowser) {
            CircularProgressIndicator()
        }

        PrivacyLinks()
    }
}
