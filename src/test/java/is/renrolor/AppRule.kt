package `is`.renrolor

import android.content.Intent
import androidx.compose.ui.test.junit4.ComposeTestRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import androidx.work.Configuration
import androidx.work.testing.SynchronousExecutor
import androidx.work.testing.WorkManagerTestInitHelper
import apistub.ApiStub
import `is`.renrolor.data.auth.KenniLogin
import `is`.renrolor.data.local.TokenDataStore
import java.net.HttpURLConnection
import java.net.URL
import java.nio.file.Paths
import java.util.Collections
import kotlinx.coroutines.runBlocking
import org.junit.rules.ExternalResource
import timber.log.Timber

/**
 * The app as its users start it, against a fresh API stand-in seeded from stubs/data.json: the API base URL
 * setting points at the stand-in, stored preferences are cleared and WorkManager runs synchronously with the
 * app's own worker factory. Launch MainActivity with [launch] once the stored state is set up.
 */
class AppRule : ExternalResource() {
    lateinit var stub: ApiStub
    private var scenario: ActivityScenario<MainActivity>? = null

    val app: MyApplication get() = ApplicationProvider.getApplicationContext()
    val tokenDataStore: TokenDataStore get() = TokenDataStore(app)

    override fun before() {
        stub = ApiStub.start(0, Paths.get("stubs/data.json"))
        System.setProperty(KenniLogin.API_BASE_URL_PROPERTY, stub.baseUrl())
        WorkManagerTestInitHelper.initializeTestWorkManager(
            app,
            Configuration.Builder().setWorkerFactory(app.workerFactory).setExecutor(SynchronousExecutor()).build(),
        )
        // DataStore keeps one instance a process, so what a test before stored is still there.
        runBlocking { tokenDataStore.clearAuthData() }
    }

    override fun after() {
        scenario?.close()
        WorkManagerTestInitHelper.closeWorkDatabase()
        stub.stop()
        System.clearProperty(KenniLogin.API_BASE_URL_PROPERTY)
        Timber.uprootAll()
    }

    fun storeToken(token: String) = runBlocking { tokenDataStore.saveApiToken(token) }

    fun launch(intent: Intent? = null): ActivityScenario<MainActivity> =
        (if (intent == null) ActivityScenario.launch(MainActivity::class.java) else ActivityScenario.launch(intent))
            .also { scenario = it }

    fun string(id: Int, vararg args: Any): String = app.getString(id, *args)

    /** Every message logged through Timber from now on (the debug HTTP log among them); read it under its lock. */
    fun captureLog(): List<String> = Collections.synchronizedList(mutableListOf<String>()).also { logged ->
        Timber.plant(object : Timber.Tree() {
            override fun log(priority: Int, tag: String?, message: String, t: Throwable?) {
                logged += message
            }
        })
    }

    /**
     * One call to the stand-in at [path] as the caller of [token], as another device would make it:
     * status and body.
     */
    fun standIn(token: String, method: String, path: String, body: String? = null): Pair<Int, String> {
        val conn = URL("http://127.0.0.1:${stub.port()}$path").openConnection() as HttpURLConnection
        conn.requestMethod = method
        conn.setRequestProperty("Authorization", "Bearer $token")
        if (body != null) {
            conn.doOutput = true
            conn.setRequestProperty("Content-Type", "application/json")
            conn.outputStream.use { it.write(body.toByteArray()) }
        }
        val status = conn.responseCode
        val text = (if (status < 400) conn.inputStream else conn.errorStream).bufferedReader().use { it.readText() }
        return status to text
    }

    companion object {
        const val ANNA = "anna-test-token-1001"
        const val BJARNI = "bjarni-test-token-1002"
        const val DORA = "dora-test-token-1003"
    }
}

/** Waits, letting the main looper and the network run, until [text] is shown. */
fun ComposeTestRule.waitForText(text: String, substring: Boolean = false, timeoutMillis: Long = 10_000) {
    waitUntil(timeoutMillis) {
        onAllNodesWithText(text, substring = substring, useUnmergedTree = true).fetchSemanticsNodes().isNotEmpty()
    }
}
