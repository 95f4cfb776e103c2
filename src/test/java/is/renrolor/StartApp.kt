package `is`.renrolor

import android.graphics.Bitmap
import androidx.compose.ui.graphics.asAndroidBitmap
import androidx.compose.ui.semantics.ProgressBarRangeInfo
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.captureToImage
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onRoot
import androidx.test.ext.junit.runners.AndroidJUnit4
import java.io.File
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.GraphicsMode

/**
 * The app's start, run by the README's start command (it is not part of the test suite): the API stand-in seeded
 * from stubs/data.json, MyApplication and MainActivity against it, then what the screen shows is printed and saved
 * as target/start.png. With -Dstart.token=<token> the app starts with that token stored.
 */
@RunWith(AndroidJUnit4::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartApp {
    @get:Rule(order = 0) val appRule = AppRule()
    @get:Rule(order = 1) val compose = createEmptyComposeRule()

    @Test
    fun start() {
        System.getProperty("start.token")?.takeIf { it.isNotBlank() }?.let { appRule.storeToken(it) }
        appRule.launch()
        val loading = SemanticsMatcher.expectValue(SemanticsProperties.ProgressBarRangeInfo, ProgressBarRangeInfo.Indeterminate)
        compose.waitUntil(10_000) { compose.onAllNodes(loading).fetchSemanticsNodes().isEmpty() }

        val root = compose.onRoot(useUnmergedTree = true).fetchSemanticsNode()
        println("---- screen ----")
        printTexts(root)
        val png = File("target/start.png")
        png.outputStream().use {
            compose.onRoot().captureToImage().asAndroidBitmap().compress(Bitmap.CompressFormat.PNG, 100, it)
        }
        println("---- screenshot: ${png.absolutePath} ----")
    }

    private fun printTexts(node: SemanticsNode) {
        node.config.getOrNull(SemanticsProperties.Text)?.forEach { println(it.text) }
        node.config.getOrNull(SemanticsProperties.EditableText)?.let { println("[${it.text}]") }
        node.config.getOrNull(SemanticsProperties.ContentDescription)?.forEach { println("($it)") }
        node.children.forEach { printTexts(it) }
    }
}
