/*
 * Checks the batch list screen against the ApiStub data. Each test stores a user's token, launches
 * MainActivity and waits for list text, then reads the screen or the stub. Dora's token gives the
 * empty state and Anna's the full list with its campaign card. Stopping the stub mid-test turns a
 * refresh into a network error.
 */
package `is`.renrolor

import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.test.ext.junit.runners.AndroidJUnit4
import `is`.renrolor.ui.text.UiText
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertNull
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.shadows.ShadowLooper

/** The batch list: batches, follow-up campaigns, refresh and its states, log out. */
@RunWith(AndroidJUnit4::class)
class BatchListTest {
    @get:Rule(order = 0) val appRule = AppRule()
    @get:Rule(order = 1) val compose = createEmptyComposeRule()

    @Test
    fun batchesShowProgressAndCallbacksDueToday() {
        appRule.storeToken(AppRule.ANNA)
        appRule.launch()
        compose.waitForText("Reykjavík norður")
        // Progress reads as called out of total: none of Reykjavík norður's three contacts yet,
        // one of Kópavogur's two.
        compose.onNodeWithText(appRule.string(R.string.batch_called, 0, 3), useUnmergedTree = true).assertExists()
        compose.onNodeWithText("Kópavogur", useUnmergedTree = true).assertExists()
        compose.onNodeWithText(appRule.string(R.string.batch_called, 1, 2), useUnmergedTree = true).assertExists()
        // Resolved through the app's resources with a count of 1, so the plural form matches what
        // the card renders.
        val dueToday = UiText.Plural(R.plurals.batch_callbacks_today, 1).resolve(appRule.app)
        compose.onNodeWithText(dueToday, useUnmergedTree = true).assertExists()
    }

    @Test
    fun aCampaignOpensItsFollowUpQueue() {
        appRule.storeToken(AppRule.ANNA)
        appRule.launch()
        compose.waitForText("Nýliðasímtöl")
        // The campaign card sits below the batches, so it is scrolled into view before the tap.
        compose.onNodeWithText(appRule.string(R.string.followup_to_queue)).performScrollTo().performClick()
        compose.waitForText("Nýir félagar")
    }

    @Test
    fun noBatchesSaysSo() {
        appRule.storeToken(AppRule.DORA)
        appRule.launch()
        compose.waitForText(appRule.string(R.string.batches_empty))
    }

    @Test
    fun aFailedRefreshShowsItsErrorAndKeepsTheList() {
        appRule.storeToken(AppRule.ANNA)
        appRule.launch()
        compose.waitForText("Reykjavík norður")
        // With the stub stopped, the refresh fails at the connection, and the list already loaded
        // stays on screen.
        appRule.stub.stop()
        compose.onNodeWithContentDescription(appRule.string(R.string.followup_refresh)).performClick()
        compose.waitForText(appRule.string(R.string.error_network))
        compose.onNodeWithText("Reykjavík norður", useUnmergedTree = true).assertExists()
    }

    @Test
    fun logOutClearsTheTokenRevokesItAndShowsLogin() {
        appRule.storeToken(AppRule.ANNA)
        appRule.launch()
        compose.waitForText("Reykjavík norður")
        compose.onNodeWithContentDescription(appRule.string(R.string.menu)).performClick()
        compose.onNodeWithText(appRule.string(R.string.logout)).performClick()
        compose.waitForText(appRule.string(R.string.login_with_kenni))
        // The revocation runs in the application scope, on the main looper.
        compose.waitUntil(10_000) {
            ShadowLooper.idleMainLooper()
            // The stub answers 401 on /me once Anna's token is revoked.
            appRule.standIn(AppRule.ANNA, "GET", "/api/mobile/me").first == 401
        }
        // The locally stored token is gone as well.
        assertNull(runBlocking { appRule.tokenDataStore.getApiToken() })
    }
}
