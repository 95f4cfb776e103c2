/*
 * Exercises the follow-up flow of campaign c1. openQueue logs Anna in and opens the c1 board, tap
 * and pick work the board rows and the call screen, and claim and board talk to the ApiStub
 * directly with any user's token. That lets a test make Bjarni hold a target or drop Anna's lease
 * from outside the app, then check what the app shows and what the stub recorded through
 * stub.requests(), which lists calls as method and path. The last test skips the UI and feeds
 * FollowUpRepositoryImpl canned responses to pin how each failure maps onto FollowUpError.
 */
package `is`.renrolor

import android.Manifest
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasScrollAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.performTextInput
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import `is`.renrolor.data.network.api.ApiService
import `is`.renrolor.data.repository.ClaimKeeper
import `is`.renrolor.data.repository.FollowUpError
import `is`.renrolor.data.repository.FollowUpRepositoryImpl
import `is`.renrolor.data.repository.FollowUpResult
import java.io.IOException
import java.time.LocalDate
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.runBlocking
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Protocol
import okhttp3.Response
import okhttp3.ResponseBody.Companion.toResponseBody
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows
import org.robolectric.shadows.ShadowLooper
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/** The follow-up board of campaign c1 and the call screen, against the stand-in. */
@RunWith(AndroidJUnit4::class)
class FollowUpTest {
    @get:Rule(order = 0) val appRule = AppRule()
    @get:Rule(order = 1) val compose = createEmptyComposeRule()

    private val stub get() = appRule.stub
    /**
     * Prefix of every c1 call; recorded requests are matched as "METHOD path" strings built from
     * it.
     */
    private val followups = "/api/mobile/followups/c1"

    @Before
    fun grantPhonePermissions() {
        Shadows.shadowOf(appRule.app).grantPermissions(
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.CALL_PHONE,
            Manifest.permission.POST_NOTIFICATIONS,
        )
    }

    @Test
    fun boardShowsQueuesAndHoldsAndAClaimOpensTheCardKeepsTheLeaseAndSkipReleasesIt() {
        // Bjarni holds f2 before Anna opens the board, so it shows as his call and its row is not
        // clickable.
        claim(AppRule.BJARNI, "f2")
        openQueue()

        // Nothing is called yet in the first queue: 0 of 2.
        compose.onNodeWithText(appRule.string(R.string.followup_progress, 0, 2)).assertExists()
        compose.onNodeWithText(appRule.string(R.string.followup_in_call_with, "Bjarni Pétursson"), useUnmergedTree = true)
            .assertExists()
        compose.onNode(hasText("Baldur Gunnarsson") and hasClickAction()).assertDoesNotExist()
        // The board scrolls, so the later queue is brought into view through the scrollable node.
        scrollTo(hasText("Hildur Árnadóttir"))
        compose.onNodeWithText("Eldri skráningar").assertExists()
        // The older registrations queue lists three with one done.
        compose.onNodeWithText(appRule.string(R.string.followup_progress, 1, 3)).assertExists()

        // Tapping Ásta claims her and opens her card with join date and event notes.
        tap("Ásta Kristinsdóttir")
        compose.waitForText(appRule.string(R.string.followup_skip))
        compose.onNodeWithText(appRule.string(R.string.followup_joined, "2026-11-02")).assertExists()
        compose.onNodeWithText("Félagsfundur", substring = true).assertExists()

        val renew = "POST $followups/renew"
        // No renew is sent before the interval has passed.
        assertEquals(0, stub.requests().count { it == renew })
        // Advancing the main looper clock by exactly the renew interval makes ClaimKeeper's
        // scheduled renew fire.
        ShadowLooper.idleMainLooper(ClaimKeeper.RENEW_INTERVAL_MS, TimeUnit.MILLISECONDS)
        compose.waitUntil(10_000) { stub.requests().contains(renew) }

        // Skip releases the claim and returns to the board; afterwards the stub holds no card for
        // Anna, and a JSON null card reads as null.
        compose.onNodeWithText(appRule.string(R.string.followup_skip)).performScrollTo().performClick()
        compose.waitForText("Nýir félagar")
        assertTrue(stub.requests().contains("POST $followups/release"))
        assertNull(board(AppRule.ANNA).get("card").takeUnless { it.isJsonNull })
    }

    @Test
    fun aTargetClaimedMeanwhileSaysSoAndReReadsTheBoard() {
        openQueue()
        // Bjarni claims f1 after Anna's board was read, so her board still shows Ásta as free.
        claim(AppRule.BJARNI, "f1")

        tap("Ásta Kristinsdóttir")
        // Bjarni's hold is shown from a board read after Anna's refused claim.
        compose.waitUntil(10_000) {
            val shown = compose.onAllNodesWithText(appRule.string(R.string.followup_in_call_with, "Bjarni Pétursson"))
                .fetchSemanticsNodes().isNotEmpty()
            val requests = stub.requests()
            // Requires a board GET after the last claim POST, so the hold shown comes from a
            // re-read and not from an earlier read.
            shown && "GET $followups" in requests.subList(requests.lastIndexOf("POST $followups/claim"), requests.size)
        }
        compose.onNodeWithText(appRule.string(R.string.error_claimed)).assertExists()
        // The refused claim leaves the card closed.
        compose.onNodeWithText(appRule.string(R.string.followup_skip)).assertDoesNotExist()
    }

    @Test
    fun connectedAndCallbackTomorrowFinishAtTheStandInAndReturnToTheQueue() {
        openQueue()

        tap("Ásta Kristinsdóttir")
        pick(R.string.disposition_connected)
        // The note field is the only text input on the screen.
        compose.onNode(hasSetTextAction()).performTextInput("Kemur á fundinn")
        compose.onNodeWithText(appRule.string(R.string.action_confirm)).performClick()
        // Confirming finishes Ásta and returns to the board, now at 1 of 2.
        compose.waitForText(appRule.string(R.string.followup_progress, 1, 2))

        tap("Baldur Gunnarsson")
        pick(R.string.disposition_callback)
        // Tomorrow finishes the callback with no confirm step and goes back to the queue.
        compose.onNodeWithText(appRule.string(R.string.callback_tomorrow)).performClick()
        compose.waitForText("Nýir félagar")

        // Board targets keyed by id, f1 being Ásta and f2 Baldur.
        val targets = board(AppRule.ANNA).getAsJsonArray("targets").map { it.asJsonObject }.associateBy { it["id"].asString }
        assertEquals("done", targets.getValue("f1")["status"].asString)
        assertEquals("connected", targets.getValue("f1")["outcome"].asString)
        assertEquals("callback", targets.getValue("f2")["status"].asString)
        // The callback date is the device's next local day in ISO form.
        assertEquals(LocalDate.now().plusDays(1).toString(), targets.getValue("f2")["callbackDate"].asString)
    }

    @Test
    fun aHeldCardResumesFromTheQueueAndAFinishAfterTheLeaseIsGoneSaysSo() {
        // Anna already holds f1 at the stub; the lease token from the claim answer is kept to
        // release it later.
        val token = JsonParser.parseString(claim(AppRule.ANNA, "f1").second).asJsonObject["token"].asString
        openQueue()

        // The board offers to resume the held card.
        compose.onNodeWithText(appRule.string(R.string.followup_continue)).performClick()
        compose.waitForText(appRule.string(R.string.followup_skip))
        compose.onNodeWithText(appRule.string(R.string.followup_joined, "2026-11-02")).assertExists()

        // Releasing with Anna's token from outside the app ends the lease, so the finish below is
        // refused and reported as lease lost.
        assertEquals(200, appRule.standIn(AppRule.ANNA, "POST", "$followups/release", """{"token":"$token"}""").first)
        pick(R.string.disposition_connected)
        compose.onNodeWithText(appRule.string(R.string.action_confirm)).performClick()
        compose.waitForText(appRule.string(R.string.followup_lease_lost))
    }

    /** Status and error code to [FollowUpError], for the answers the screens above do not meet. */
    @Test
    fun errorAnswersMapOntoFollowUpErrors() {
        // A repository whose client never reaches the network: the interceptor answers each call
        // itself, throwing IOException when body is null and otherwise returning the given status
        // and JSON body.
        fun repository(status: Int, body: String?) = FollowUpRepositoryImpl(
            Retrofit.Builder()
                .baseUrl(stub.baseUrl())
                .client(
                    OkHttpClient.Builder().addInterceptor { chain ->
                        if (body == null) throw IOException("offline")
                        Response.Builder().request(chain.request()).protocol(Protocol.HTTP_1_1)
                            .code(status).message("-").body(body.toResponseBody("application/json".toMediaType())).build()
                    }.build()
                )
                .addConverterFactory(GsonConverterFactory.create())
                .build()
                .create(ApiService::class.java)
        )
        // Casts to Failed, so a successful claim fails the test with ClassCastException.
        fun claimError(status: Int, body: String?) =
            (runBlocking { repository(status, body).claim("c1", "f1") } as FollowUpResult.Failed).error

        // 401 and 404 map by status alone, whatever error code the body carries.
        assertEquals(FollowUpError.Unauthorized, claimError(401, """{"error":"unauthorized"}"""))
        assertEquals(FollowUpError.NotFound, claimError(404, """{"error":"claimed"}"""))
        // 429 maps to RateLimited even with an empty body.
        assertEquals(FollowUpError.RateLimited, claimError(429, ""))
        // On 409 the error code picks the case; already_holding carries the held targetId.
        assertEquals(FollowUpError.AlreadyHolding("f2"), claimError(409, """{"error":"already_holding","targetId":"f2"}"""))
        assertEquals(FollowUpError.NotCallable, claimError(409, """{"error":"not_callable"}"""))
        // An unknown 409 code is kept in Other along with the status.
        assertEquals(FollowUpError.Other(409, "locked"), claimError(409, """{"error":"locked"}"""))
        // A body that is not JSON leaves Other's code null.
        assertEquals(FollowUpError.Other(502, null), claimError(502, "<html>Bad gateway</html>"))
        // 204 with no body is reported as empty_body.
        assertEquals(FollowUpError.Other(204, "empty_body"), claimError(204, ""))
        // With a null body the status goes unused; the thrown IOException makes the error Network.
        assertTrue(claimError(0, null) is FollowUpError.Network)
        // No campaigns at all is an empty list, not an error.
        assertEquals(FollowUpResult.Ok(emptyList<Any>()), runBlocking { repository(404, "").campaigns() })
    }

    /** Anna's batch list, then c1's queue board once its first queue is shown. */
    private fun openQueue() {
        appRule.storeToken(AppRule.ANNA)
        appRule.launch()
        // c1's card comes first below the batches, once the campaigns are read.
        compose.waitForText("Nýliðasímtöl")
        scrollTo(hasText(appRule.string(R.string.followup_to_queue)))
        // onFirst takes the first such button, which is c1's.
        compose.onAllNodesWithText(appRule.string(R.string.followup_to_queue)).onFirst().performClick()
        compose.waitForText("Nýir félagar")
        compose.waitForText("Ásta Kristinsdóttir")
    }

    private fun scrollTo(matcher: SemanticsMatcher) {
        // The board's single scrollable node; onNode fails if there are several.
        compose.onNode(hasScrollAction()).performScrollToNode(matcher)
    }

    /** Taps the board row of [name]. */
    private fun tap(name: String) {
        scrollTo(hasText(name))
        // Requiring a click action skips the same name in non-clickable text, as for a row held by
        // someone else.
        compose.onNode(hasText(name) and hasClickAction()).performClick()
    }

    /** On the call screen: opens the picker, picks [label] and confirms it. */
    private fun pick(label: Int) {
        compose.waitForText(appRule.string(R.string.pick_result))
        // The picker button may lie below the visible area, so it is scrolled to first.
        compose.onNodeWithText(appRule.string(R.string.pick_result)).performScrollTo().performClick()
        compose.onNodeWithText(appRule.string(label)).performScrollTo().performClick()
        compose.onNodeWithText(appRule.string(R.string.action_confirm)).performClick()
    }

    /**
     * Returns the stub's status and body.
     */
    private fun claim(token: String, targetId: String) =
        appRule.standIn(token, "POST", "$followups/claim", """{"targetId":"$targetId"}""")

    /**
     * The board as the stub shows it to [token]'s user.
     */
    private fun board(token: String): JsonObject =
        JsonParser.parseString(appRule.standIn(token, "GET", followups).second).asJsonObject
}
