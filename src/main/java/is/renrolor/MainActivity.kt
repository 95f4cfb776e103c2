package `is`.renrolor

import android.content.Intent
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.activity.enableEdgeToEdge
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Scaffold
import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.lifecycle.lifecycleScope
import androidx.navigation.compose.rememberNavController
import dagger.hilt.android.AndroidEntryPoint
import `is`.renrolor.data.auth.LoginCallbacks
import `is`.renrolor.data.local.TokenDataStore
import `is`.renrolor.data.network_api.SessionManager
import `is`.renrolor.navigation.AppNavHost
import `is`.renrolor.notifications.CallbackReminderScheduler
import `is`.renrolor.ui.theme.RenroLorTheme
import javax.inject.Inject
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking

@AndroidEntryPoint
class MainActivity : Hilt_MainActivity() {

    @Inject lateinit var loginCallbacks: LoginCallbacks
    @Inject lateinit var sessionManager: SessionManager
    @Inject lateinit var tokenDataStore: TokenDataStore

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        enableEdgeToEdge()

        // Deliver the login callback if the activity was started by a
        // VIEW intent (not on recreation).
        if (savedInstanceState == null) {
            offerLoginCallback(intent)
        }

        // A stored token skips login and goes straight to the batches.
        val hasToken = runBlocking { !tokenDataStore.getApiToken().isNullOrBlank() }
        // Callback reminders are only enabled for a restored session.
        if (hasToken) CallbackReminderScheduler.enable(this)
        // Read once per onCreate, so a token stored or cleared later does not change the start
        // screen.
        val startDestination = if (hasToken) "batchList" else "tokenLogin"

        // Subscribed here, before any screen can make a call: an expiry emitted while nobody
        // collects is lost, and the start screen's first call may get its 401 before the content
        // below collects.
        val sessionExpiries = Channel<Unit>(Channel.CONFLATED)
        lifecycleScope.launch { sessionManager.sessionExpired.collect { sessionExpiries.send(Unit) } }

        setContent {
            val navController = rememberNavController()
            // Host for the session-expired notice.
            val snackbarHostState = remember { SnackbarHostState() }

            // Session expiry routes back to login, clearing the back stack,
            // and shows the localized notice.
            val sessionExpiredMessage = stringResource(R.string.session_expired)
            // Keyed on Unit, so it collects once for as long as this content is composed and
            // restarts only when the activity is recreated.
            LaunchedEffect(Unit) {
                sessionExpiries.receiveAsFlow().collect {
                    // Already on the login screen — don't re-route.
                    if (navController.currentDestination?.route != "tokenLogin") {
                        navController.navigate("tokenLogin") {
                            // Clears every entry, including the start destination, so Back from
                            // login leaves the app instead of returning to a screen that needs the
                            // expired session.
                            popUpTo(navController.graph.id) { inclusive = true }
                            // Guards against stacking a second login entry if the current route
                            // check and the navigation race.
                            launchSingleTop = true
                        }
                        // showSnackbar suspends until the notice is dismissed or times out, so the
                        // next expiry event is not handled until then.
                        snackbarHostState.showSnackbar(sessionExpiredMessage)
                    }
                }
            }

            RenroLorTheme {
                Scaffold(
                    modifier = Modifier.fillMaxSize(),
                    snackbarHost = { SnackbarHost(snackbarHostState) },
                ) { innerPadding ->
                    Box(modifier = Modifier.padding(innerPadding), contentAlignment = Alignment.TopStart) {
                        AppNavHost(
                            navController = navController,
                            startDestination = startDestination,
                        )
                    }
                }
            }
        }
    }

    /**
     * A new intent (activity already alive when the redirect arrives)
     * must also be offered to [LoginCallbacks].
     */
    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // Replaces the launch intent, so later reads of intent return this redirect instead of the
        // one that first started the activity.
        setIntent(intent)
        offerLoginCallback(intent)
    }

    /** Forwards the data of a VIEW intent to [LoginCallbacks]. */
    private fun offerLoginCallback(intent: Intent?) {
        if (intent?.action == Intent.ACTION_VIEW) {
            // An intent with no data is ignored, and offer receives the whole URI string.
            intent.dataString?.let { loginCallbacks.offer(it) }
        }
    }
}
