/*
 * Checks, under Robolectric with Compose, that opening a batch shows a disclosure before the
 * system request for phone-state, call and notification permissions. Each test stores the ANNA
 * token before launch so the app starts signed in, then opens a batch. lastRequest reads the
 * request Robolectric recorded on the activity, and accepted reads the acceptance flag from the
 * token data store. Declining leaves both empty, while accepting sets the flag and fires the
 * request, after which later visits skip the disclosure.
 */
package `is`.renrolor

import android.Manifest
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ActivityScenario
import androidx.test.ext.junit.runners.AndroidJUnit4
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertNull
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowActivity

/** The phone-permission gate of the batch dialer, with its disclosure before the system prompt. */
@RunWith(AndroidJUnit4::class)
class PhonePermissionTest {
    /**
     * Order 0 makes AppRule the outer rule, so its setup runs before, and its teardown after, the
     * compose rule's.
     */
    @get:Rule(order = 0) val appRule = AppRule()
    @get:Rule(order = 1) val compose = createEmptyComposeRule()

    /**
     * assertArrayEquals compares element by element, so each request must carry exactly these
     * three permissions in this order.
     */
    private val permissions = arrayOf(
        Manifest.permission.READ_PHONE_STATE, Manifest.permission.CALL_PHONE, Manifest.permission.POST_NOTIFICATIONS,
    )

    // The gate's own texts, written in the composable.
    private val title = "App permissions"

    private fun openBatch(): ActivityScenario<MainActivity> {
        appRule.storeToken(AppRule.ANNA)
        return appRule.launch().also {
            compose.waitForText("Reykjavík norður")
            compose.onNodeWithText("Reykjavík norður").performClick()
            compose.waitForText("Guðrún Ólafsdóttir")
        }
    }

    /**
     * Leaves the batch through the back button and opens it again, so the gate is checked anew on
     * this entry.
     */
    private fun reopenBatch() {
        compose.onNodeWithContentDescription(appRule.string(R.string.back)).performClick()
        compose.waitForText("Reykjavík norður")
        compose.onNodeWithText("Reykjavík norður").performClick()
        compose.waitForText("Guðrún Ólafsdóttir")
    }

    /**
     * onActivity runs the block on the main thread before it returns, so request is set by then;
     * null means no permission request was made.
     */
    private fun lastRequest(scenario: ActivityScenario<MainActivity>): ShadowActivity.PermissionsRequest? {
        var request: ShadowActivity.PermissionsRequest? = null
        scenario.onActivity { request = shadowOf(it).lastRequestedPermission }
        return request
    }

    private fun accepted() = runBlocking { appRule.tokenDataStore.isPhoneDisclosureAccepted() }

    @Test
    fun disclosureComesBeforeTheSystemPromptUntilAccepted() {
        val scenario = openBatch()
        compose.waitForText(title)
        // "Not now" asks for nothing and remembers nothing, so the disclosure comes again.
        compose.onNodeWithText("Not now").performClick()
        compose.onNodeWithText(title).assertDoesNotExist()
        assertNull(lastRequest(scenario))
        assertFalse(accepted())
        reopenBatch()
        compose.waitForText(title)

        compose.onNodeWithText("I understand").performClick()
        // The view model stores the acceptance in the background.
        compose.waitForIdle()
        compose.waitUntil(5_000) { accepted() }
        val first = lastRequest(scenario)
        assertArrayEquals(permissions, first?.requestedPermissions)

        // Once accepted, the next visit goes straight to the system prompt.
        reopenBatch()
        compose.onNodeWithText(title).assertDoesNotExist()
        val second = lastRequest(scenario)
        // A different request object shows that the second visit asked again, rather than the
        // first request still being the last one.
        assertNotSame(first, second)
        assertArrayEquals(permissions, second?.requestedPermissions)
    }

    @Test
    fun everyPermissionGrantedShowsNothing() {
        // Granted before launch, so the gate has nothing to ask: neither the disclosure nor a
        // request appears.
        shadowOf(appRule.app).grantPermissions(*permissions)
        val scenario = openBatch()
        compose.onNodeWithText(title).assertDoesNotExist()
        assertNull(lastRequest(scenario))
    }
}
