/*
 * Drives the batch dialer end to end under Robolectric. AppRule starts the ApiStub server and the
 * app, and openBatch logs Anna in and opens a batch by name. The tests then click through the
 * contact screen with the helpers below. Results are logged through the picker by logResult and
 * checked at the stub with targetAtStandIn, while recordAtStandIn seeds earlier results through
 * the same API before launch. Started call intents and services are read from Robolectric's shadow
 * queues, and the dialer's state is read straight from its view model in the navigation back
 * stack.
 */
package `is`.renrolor

import android.Manifest
import android.content.Intent
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.lifecycle.ViewModelStore
import androidx.test.core.app.ActivityScenario
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import `is`.renrolor.telephony.CallTrackingService
import `is`.renrolor.viewmodels.BatchDialerUiState
import `is`.renrolor.viewmodels.BatchDialerViewModel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf

@RunWith(AndroidJUnit4::class)
class BatchDialerTest {
    /**
     * Order 0 makes AppRule the outer rule, so the stub, WorkManager and cleared storage exist
     * before the compose rule starts, and AppRule tears down last.
     */
    @get:Rule(order = 0) val appRule = AppRule()
    /**
     * An empty compose rule launches nothing; each test here launches MainActivity itself through
     * openBatch.
     */
    @get:Rule(order = 1) val compose = createEmptyComposeRule()

    private val app get() = appRule.app
    /**
     * Set by openBatch; dialerState reads it, so only a test that opened a batch may call that.
     */
    private lateinit var scenario: ActivityScenario<MainActivity>

    /** All the gate asks for is granted, so its disclosure dialog stays away. */
    @Before
    fun grantPhonePermissions() {
        shadowOf(app).grantPermissions(
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.CALL_PHONE,
            Manifest.permission.POST_NOTIFICATIONS,
        )
    }

    @Test
    fun batchOpensAtFirstUncalledContactAndNextPreviousMove() {
        // With t101 already answered elsewhere, the batch opens at the next uncalled contact, Jón,
        // rather than at Guðrún, whose no-answer result shows when stepping back.
        recordAtStandIn("b1", "t101")
        openBatch("Reykjavík norður")
        compose.waitForText("Jón Einarsson")
        click(R.string.contact_previous)
        compose.waitForText("Guðrún Ólafsdóttir")
        compose.onNodeWithText(result(R.string.disposition_no_answer)).assertExists()
        click(R.string.contact_next)
        // Two steps forward from Guðrún pass Jón and reach Sigríður, the third contact.
        click(R.string.contact_next)
        compose.waitForText("Sigríður Helgadóttir")
    }

    @Test
    fun dueCallbackOpensFirstAndEditingResubmitsWithoutAdvancing() {
        // Kópavogur holds a callback that is due, so that contact, Kristján, opens first and Helga
        // is not shown.
        openBatch("Kópavogur")
        compose.waitForText("Kristján Magnússon")
        compose.onNodeWithText("Helga Björnsdóttir").assertDoesNotExist()
        compose.onNodeWithText(
            appRule.string(R.string.result_with, appRule.string(R.string.disposition_callback), "2025-11-20, Bað um símtal síðar"),
        ).assertExists()

        // Editing replaces the callback result: the no-answer result is sent for t201 while the
        // screen stays on Kristján instead of moving on.
        click(R.string.action_edit)
        logResult(R.string.disposition_no_answer)
        compose.waitForText(result(R.string.disposition_no_answer))
        // Checked at the stub only after the result text shows, so the submit has finished.
        assertEquals("no_answer", targetAtStandIn("b2", "t201")["lastDisposition"].asString)
        compose.onNodeWithText("Kristján Magnússon").assertExists()
        compose.onNodeWithText("Helga Björnsdóttir").assertDoesNotExist()
    }

    @Test
    fun dialingCallsTheNumberAndTracksTheCall() {
        openBatch("Reykjavík norður")
        compose.waitForText("Guðrún Ólafsdóttir")
        click(R.string.contact_next)
        compose.waitForText("Jón Einarsson")

        // CALL_PHONE is granted, so tapping the number starts ACTION_CALL directly and
        // CallTrackingService is started to follow the call.
        compose.onNodeWithText("5550112").performClick()
        compose.waitForIdle()
        assertEquals(listOf(Intent.ACTION_CALL to "tel:5550112"), startedCalls())
        assertEquals("5550112", dialerState().dialedPhoneNumber)
        // Drains the shadow's started-service queue until it is empty, looking for the tracking
        // service among whatever else was started.
        assertTrue(generateSequence { shadowOf(app).nextStartedService }
            .any { it.component?.className == CallTrackingService::class.java.name })

        // Without CALL_PHONE the dialer opens with the number instead.
        shadowOf(app).denyPermissions(Manifest.permission.CALL_PHONE)
        // startedCalls consumed the first intent, so only the new ACTION_DIAL intent for the
        // second number on the screen is listed.
        compose.onNodeWithText("5550102").performClick()
        compose.waitForIdle()
        assertEquals(listOf(Intent.ACTION_DIAL to "tel:5550102"), startedCalls())
        assertEquals("5550102", dialerState().dialedPhoneNumber)
    }

    @Test
    fun refusedResultIsSentAdvancesAndOffersExclusion() {
        openBatch("Reykjavík norður")
        compose.waitForText("Guðrún Ólafsdóttir")
        // Refused both advances to Jón and asks whether to exclude Guðrún.
        logResult(R.string.disposition_refused)

        compose.waitForText("Jón Einarsson")
        assertEquals("refused", targetAtStandIn("b1", "t101")["lastDisposition"].asString)
        compose.waitForText(appRule.string(R.string.exclude_body, "Guðrún Ólafsdóttir"))
        click(R.string.exclude_confirm)
        // The exclusion reaches the stub after the click returns, so the stub is polled until t101
        // reads excluded; an excluded target then reports canCall false.
        compose.waitUntil(10_000) { targetAtStandIn("b1", "t101")["status"].asString == "excluded" }
        assertFalse(targetAtStandIn("b1", "t101")["canCall"].asBoolean)
    }

    @Test
    fun lastResultShowsAllDoneAndLeadsBack() {
        // With t101 and t102 seeded, Sigríður is the only uncalled contact, so logging her result
        // ends the batch.
        recordAtStandIn("b1", "t101")
        recordAtStandIn("b1", "t102")
        openBatch("Reykjavík norður")
        compose.waitForText("Sigríður Helgadóttir")
        logResult(R.string.disposition_no_answer)

        compose.waitForText(appRule.string(R.string.batch_all_done))
        assertEquals("no_answer", targetAtStandIn("b1", "t103")["lastDisposition"].asString)
        // A no-answer result offers no exclusion, unlike refused.
        compose.onNodeWithText(appRule.string(R.string.exclude_title)).assertDoesNotExist()
        click(R.string.back_to_batches)
        compose.waitForText("Reykjavík norður")
    }

    @Test
    fun failedSubmitKeepsTheContact() {
        openBatch("Reykjavík norður")
        compose.waitForText("Guðrún Ólafsdóttir")
        // The stub is stopped after confirming but before saving, so only the submit itself fails.
        logResult(R.string.disposition_no_answer) { appRule.stub.stop() }

        // The stand-in is unreachable, so the failure is a network one.
        compose.waitForText(appRule.string(R.string.error_network))
        // The contact stays, the picker button is offered again and no result is recorded on
        // screen.
        compose.onNodeWithText("Guðrún Ólafsdóttir").assertExists()
        compose.onNodeWithText(appRule.string(R.string.pick_result)).assertExists()
        compose.onNodeWithText(result(R.string.disposition_no_answer)).assertDoesNotExist()
    }

    /**
     * Stores Anna's token before launch so MainActivity opens logged in on the batch list, then
     * taps the batch named [name].
     */
    private fun openBatch(name: String) {
        appRule.storeToken(AppRule.ANNA)
        scenario = appRule.launch()
        compose.waitForText(name)
        compose.onNodeWithText(name).performClick()
    }

    private fun click(id: Int) {
        // Waits first, since the label may only appear after navigation or a network answer.
        compose.waitForText(appRule.string(id))
        compose.onNodeWithText(appRule.string(id)).performClick()
    }

    /** Opens the picker, picks [label], confirms and saves without details; [beforeSave] runs just before saving. */
    private fun logResult(label: Int, beforeSave: () -> Unit = {}) {
        click(R.string.pick_result)
        // The picker scrolls on the small test screen, so the row is scrolled into view first.
        compose.onNodeWithText(appRule.string(label)).performScrollTo().performClick()
        click(R.string.action_confirm)
        beforeSave()
        click(R.string.save)
    }

    /**
     * The on-screen line for a logged result, e.g. result_done filled with the no-answer label.
     */
    private fun result(label: Int) = appRule.string(R.string.result_done, appRule.string(label))

    /** The call intents started since the last look, as (action, data). */
    private fun startedCalls(): List<Pair<String?, String>> =
        generateSequence { shadowOf(app).nextStartedActivity }
            .filter { it.data?.scheme == "tel" }
            .map { it.action to it.data.toString() }
            .toList()

    /** The dialer's state, from its view model in the navigation back stack entry's store. */
    private fun dialerState(): BatchDialerUiState {
        // onActivity runs the block on the main thread before returning, so state is assigned by
        // the time it is returned.
        lateinit var state: BatchDialerUiState
        scenario.onActivity { activity ->
            val nav = activity.viewModelStore.let { s -> s.keys().mapNotNull { s.get(it) } }
                .single { it.javaClass.simpleName == "NavControllerViewModel" }
            // The private viewModelStores map holds one ViewModelStore per back stack entry and is
            // read by reflection.
            val stores = nav.javaClass.getDeclaredField("viewModelStores").apply { isAccessible = true }.get(nav) as Map<*, *>
            // single() fails unless exactly one BatchDialerViewModel exists across all those
            // stores.
            state = stores.values.flatMap { s -> (s as ViewModelStore).keys().mapNotNull { s.get(it) } }
                .filterIsInstance<BatchDialerViewModel>().single().uiState.value
        }
        return state
    }

    /** Another session of Anna's has already logged "no answer" for [targetId]. */
    private fun recordAtStandIn(batch: String, targetId: String) {
        // The POST carries the same value for outcome and disposition and goes out with Anna's
        // token, as from another of her sessions.
        val body = """{"targetId":"$targetId","outcome":"no_answer","disposition":"no_answer"}"""
        // Only the status is checked; 200 means the stub accepted the result.
        assertEquals(200, appRule.standIn(AppRule.ANNA, "POST", "/api/mobile/batches/$batch/contact-result", body).first)
    }

    /**
     * Reads the batch's contacts as the stub holds them and picks the target by id; single() fails
     * if the id is missing or repeated.
     */
    private fun targetAtStandIn(batch: String, targetId: String): JsonObject =
        JsonParser.parseString(appRule.standIn(AppRule.ANNA, "GET", "/api/mobile/batches/$batch/contacts").second).asJsonObject["targets"].asJsonArray
            .map { it.asJsonObject }.single { it["targetId"].asString == targetId }
}
