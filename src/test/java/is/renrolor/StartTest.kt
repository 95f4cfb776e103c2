/*
 * Checks where a launch lands: with the ANNA token stored the batch list shows and the
 * login_with_kenni button does not, and with no token stored login opens.
 */
package `is`.renrolor

import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.test.ext.junit.runners.AndroidJUnit4
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith

@RunWith(AndroidJUnit4::class)
class StartTest {
    @get:Rule(order = 0) val appRule = AppRule()
    @get:Rule(order = 1) val compose = createEmptyComposeRule()

    @Test
    fun storedTokenOpensTheBatchList() {
        appRule.storeToken(AppRule.ANNA)
        appRule.launch()
        compose.waitForText("Reykjavík norður")
        // Checked only once the list is shown, so it holds for the settled screen rather than the
        // first frame.
        compose.onNodeWithText(appRule.string(R.string.login_with_kenni)).assertDoesNotExist()
    }

    @Test
    fun noTokenOpensLogin() {
        appRule.launch()
        compose.waitForText(appRule.string(R.string.login_with_kenni))
    }
}
