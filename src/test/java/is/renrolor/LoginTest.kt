package `is`.renrolor

import android.content.Intent
import android.net.Uri
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextReplacement
import androidx.test.ext.junit.runners.AndroidJUnit4
import `is`.renrolor.data.auth.KenniLogin
import java.net.HttpURLConnection
import java.net.URL
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper

/** The login screen: pasted token, Kenni login, session expiry, privacy links and the masked HTTP log. */
@RunWith(AndroidJUnit4::class)
class LoginTest {
    @get:Rule(order = 0) val appRule = AppRule()
    @get:Rule(order = 1) val compose = createEmptyComposeRule()

    private fun submitToken(token: String) {
        compose.onNode(hasSetTextAction()).performTextReplacement(token)
        compose.onNodeWithText(appRule.string(R.string.login_with_token)).performScrollTo().performClick()
    }

    private fun openTokenField() {
        compose.waitForText(appRule.string(R.string.login_have_token))
        compose.onNodeWithText(appRule.string(R.string.login_have_token)).performScrollTo().performClick()
    }

    @Test
    fun pastedTokenOpensTheBatchListAndSavesTheCallerName() {
        appRule.launch()
        openTokenField()
        submitToken(AppRule.ANNA)
        compose.waitForText("Reykjavík norður")
        compose.waitForText("Anna Jónsdóttir")
        assertEquals("Anna Jónsdóttir", runBlocking { appRule.tokenDataStore.callerNameFlow.first() })
    }

    @Test
    fun emptyAndRejectedTokensSaySo() {
        appRule.launch()
        openTokenField()
        submitToken("   ")
        compose.waitForText(appRule.string(R.string.login_token_empty))
        submitToken("no-such-token-0000")
        compose.waitForText(appRule.string(R.string.login_token_invalid))
        assertNull(runBlocking { appRule.tokenDataStore.getApiToken() })
    }

    /**
     * Taps the Kenni button, checks the login page it opens carries the challenge of the stored verifier, takes
     * the callback link from the stand-in's login page and opens the app with it. Returns the verifier
     * and the code.
     */
    private fun kenniLogin(): Pair<String, String> {
        val scenario = appRule.launch()
        compose.waitForText(appRule.string(R.string.login_with_kenni))
        compose.onNodeWithText(appRule.string(R.string.login_with_kenni)).performClick()
        // The login page opens once the verifier is stored, from the main looper.
        compose.waitUntil { ShadowLooper.idleMainLooper(); shadowOf(appRule.app).peekNextStartedActivity() != null }
        val browser = shadowOf(appRule.app).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, browser.action)
        // Reading the pending login takes it, so it is stored back for the exchange.
        val pending = runBlocking { appRule.tokenDataStore.takePendingLogin() }!!
        runBlocking { appRule.tokenDataStore.savePendingLogin(pending.verifier, pending.startedAtMs) }
        assertEquals(KenniLogin.challengeOf(pending.verifier), browser.data!!.getQueryParameter("challenge"))

        val page = URL(browser.dataString).openConnection() as HttpURLConnection
        page.instanceFollowRedirects = false
        assertEquals(302, page.responseCode)
        val callback = page.getHeaderField("Location")
        // The browser holds the screen meanwhile; the link then starts the app again. (ActivityScenario loses an
        // activity whose intent onNewIntent replaced, so the link is not handed to the first one.)
        scenario.close()
        appRule.launch(Intent(Intent.ACTION_VIEW, Uri.parse(callback), appRule.app, MainActivity::class.java))
        compose.waitForText("Reykjavík norður")
        return pending.verifier to Uri.parse(callback).getQueryParameter("code")!!
    }

    @Test
    fun kenniCallbackLinkLogsIn() {
        kenniLogin()
        assertTrue("POST /api/mobile/auth/exchange" in appRule.stub.requests())
    }

    @Test
    fun kenniLoginOlderThanFifteenMinutesHasExpired() {
        runBlocking {
            appRule.tokenDataStore.savePendingLogin("v".repeat(43), System.currentTimeMillis() - 16 * 60_000)
        }
        val callback = Uri.parse(KenniLogin.webBaseUrl + "simaver/innskraning/lokid?code=abcdefghijklmnop")
        appRule.launch(Intent(Intent.ACTION_VIEW, callback, appRule.app, MainActivity::class.java))
        compose.waitForText(appRule.string(R.string.login_expired))
        assertFalse("POST /api/mobile/auth/exchange" in appRule.stub.requests())
    }

    @Test
    fun debugHttpLogMasksTheSecrets() {
        val logged = appRule.captureLog()
        val (verifier, code) = kenniLogin()
        val token = runBlocking { appRule.tokenDataStore.getApiToken() }!!
        val log = synchronized(logged) { logged.joinToString("\n") }
        for (field in listOf("code", "verifier", "token")) assertTrue(field, "\"$field\":\"██\"" in log)
        for (secret in listOf(code, verifier, token)) assertFalse(secret, secret in log)
    }

    private fun shown(text: Int) =
        compose.onAllNodesWithText(appRule.string(text)).fetchSemanticsNodes().isNotEmpty()

    @Test
    fun rejectedStoredTokenRoutesToLoginWithTheNotice() {
        appRule.storeToken("revoked-token-0000")
        appRule.launch()
        // The batch list says the same before it goes; the notice shows for a few seconds once login is shown,
        // so frames advance one at a time until login alone is shown with the notice.
        compose.mainClock.autoAdvance = false
        compose.waitUntil(10_000) {
            compose.mainClock.advanceTimeByFrame()
            shown(R.string.login_with_kenni) && shown(R.string.session_expired) &&
                compose.onAllNodesWithContentDescription(appRule.string(R.string.menu)).fetchSemanticsNodes().isEmpty()
        }
        assertNull(runBlocking { appRule.tokenDataStore.getApiToken() })
    }

    @Test
    fun privacyLinksOpenThePolicyAndDeleteDataPages() {
        appRule.launch()
        for ((label, url) in listOf(
            "Privacy Policy" to R.string.privacy_policy_url,
            "Delete My Data" to R.string.delete_data_url,
        )) {
            compose.waitForText(label)
            shadowOf(appRule.app).clearNextStartedActivities()
            compose.onNodeWithText(label).performScrollTo().performClick()
            val opened = shadowOf(appRule.app).nextStartedActivity
            assertEquals(Intent.ACTION_VIEW, opened.action)
            assertEquals(appRule.string(url), opened.dataString)
        }
    }
}
