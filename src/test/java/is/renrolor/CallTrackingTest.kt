/*
 * Follows a call dialed from the batch dialer through CallTrackingService, with Robolectric
 * shadows in place of the phone system. dialFirstContact grants permissions, logs Anna in and taps
 * batch b1's first number, and callStates then feeds TelephonyManager call states. The tests read
 * the service's foreground notice, the call-ended notification, started and stopped services and
 * the picker on screen. Through AppRule's Timber capture they also read the request body sent with
 * the result.
 */
package `is`.renrolor

import android.Manifest
import android.app.Notification
import android.app.NotificationManager
import android.telephony.TelephonyManager
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.google.gson.JsonParser
import `is`.renrolor.telephony.CallTrackingService
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

/** The batch dialer tracks a dialed call through the phone state and its notices. */
@RunWith(AndroidJUnit4::class)
class CallTrackingTest {
    @get:Rule(order = 0) val appRule = AppRule()
    @get:Rule(order = 1) val compose = createEmptyComposeRule()

    /**
     * Getters, so each use fetches the shadow of the app's current system service.
     */
    private val notifications get() = shadowOf(appRule.app.getSystemService(NotificationManager::class.java))
    private val telephony get() = shadowOf(appRule.app.getSystemService(TelephonyManager::class.java))
    /**
     * Null when nothing is posted under that ID, or after it was cancelled.
     */
    private val callEnded: Notification? get() = notifications.getNotification(CallTrackingService.CALL_ENDED_NOTIFICATION_ID)

    /** Anna with every phone permission granted, so no gate stands in the way, on batch b1's first contact. */
    private fun dialFirstContact() {
        shadowOf(appRule.app).grantPermissions(
            Manifest.permission.READ_PHONE_STATE, Manifest.permission.CALL_PHONE, Manifest.permission.POST_NOTIFICATIONS,
        )
        appRule.storeToken(AppRule.ANNA)
        appRule.launch()
        compose.waitForText("Reykjavík norður")
        compose.onNodeWithText("Reykjavík norður").performClick()
        compose.waitForText("5550101")
        compose.onNodeWithText("5550101").performClick()
        // Lets the tap's call intent and service start settle before a test reads them.
        compose.waitForIdle()
    }

    private fun callStates(vararg states: Int) {
        // All states are applied in the given order, then one idle wait lets the app react to
        // them.
        states.forEach(telephony::setCallState)
        compose.waitForIdle()
    }

    @Test
    fun answeredCallEndsWithTheAlertAndOpensThePicker() {
        dialFirstContact()
        // Taking the started service also removes it from the shadow's queue.
        val started = shadowOf(appRule.app).nextStartedService
        assertEquals(CallTrackingService::class.java.name, started.component?.className)
        // The service itself runs in the foreground with the ongoing "calling" notice.
        val service = Robolectric.buildService(CallTrackingService::class.java, started).create().startCommand(0, 1).get()
        val ongoing = shadowOf(service).lastForegroundNotification
        assertEquals(appRule.string(R.string.calling), ongoing.extras.getString(Notification.EXTRA_TITLE))

        // Off-hook then idle is an answered call that was hung up.
        callStates(TelephonyManager.CALL_STATE_OFFHOOK, TelephonyManager.CALL_STATE_IDLE)

        val alert = checkNotNull(callEnded) { "no call-ended alert" }
        assertEquals(appRule.string(R.string.call_ended), alert.extras.getString(Notification.EXTRA_TITLE))
        assertEquals(appRule.string(R.string.action_log_result), alert.actions.single().title.toString())
        // The service stops itself once the call has ended.
        assertEquals(CallTrackingService::class.java.name, shadowOf(appRule.app).nextStoppedService.component?.className)
        // The end is recorded: the call's length shows, and the picker opens with nothing suggested.
        compose.waitForText(appRule.string(R.string.call_length, 0))
        compose.waitForText(appRule.string(R.string.disposition_pick_title))
        compose.onNodeWithText(appRule.string(R.string.disposition_suggested), substring = true).assertDoesNotExist()

        // A new call never inherits the old call-ended alert.
        compose.onNodeWithText(appRule.string(R.string.action_cancel)).performClick()
        // Dialing again clears the previous call-ended alert.
        compose.onNodeWithText("5550101").performClick()
        compose.waitForIdle()
        assertNull(callEnded)
    }

    @Test
    fun answeredCallSendsItsTalkTimeWithTheResult() {
        // Planted before dialing so the submit's HTTP log line is caught.
        val logged = appRule.captureLog()
        dialFirstContact()
        callStates(TelephonyManager.CALL_STATE_OFFHOOK)
        // A real pause between answer and hang-up lets the measured talk time reach at least one
        // second.
        Thread.sleep(1_100)
        callStates(TelephonyManager.CALL_STATE_IDLE)
        compose.waitForText(appRule.string(R.string.disposition_pick_title))
        compose.onNodeWithText(appRule.string(R.string.disposition_connected)).performScrollTo().performClick()
        compose.onNodeWithText(appRule.string(R.string.action_confirm)).performClick()
        compose.waitForText(appRule.string(R.string.save))
        compose.onNodeWithText(appRule.string(R.string.save)).performClick()
        // Jón, the next contact, shows once the result was saved.
        compose.waitForText("Jón Einarsson")

        // The debug HTTP log shows the body sent: talk time runs from answer to hang-up.
        val sent = synchronized(logged) { logged.single { "\"disposition\":\"connected\"" in it } }
        val body = JsonParser.parseString(sent).asJsonObject
        // The logged body is the failure message, so a mismatch shows what was sent.
        assertTrue(sent, body.has("connectedAt") && body["talkDuration"].asInt >= 1)
    }

    @Test
    fun unansweredCallRecordsNothingAndSuggestsSkipped() {
        dialFirstContact()
        // Ringing then idle was never answered: no alert, the service is not stopped and the
        // picker does not open by itself.
        callStates(TelephonyManager.CALL_STATE_RINGING, TelephonyManager.CALL_STATE_IDLE)

        assertNull(callEnded)
        assertNull(shadowOf(appRule.app).nextStoppedService)
        compose.onNodeWithText(appRule.string(R.string.disposition_pick_title)).assertDoesNotExist()

        compose.onNodeWithText(appRule.string(R.string.pick_result)).performClick()
        compose.waitForText(appRule.string(R.string.disposition_pick_title))
        // Opened by hand, the picker marks skipped as the suggested result.
        compose.onNode(
            hasText(appRule.string(R.string.disposition_skipped)) and
                hasText(appRule.string(R.string.disposition_suggested), substring = true),
        ).assertExists()
    }
}
