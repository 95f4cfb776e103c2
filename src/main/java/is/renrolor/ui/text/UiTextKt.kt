@file:JvmName("UiTextKt")

package `is`.renrolor.ui.text

import android.content.Context
import android.content.res.Configuration
import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import java.util.Locale

fun Context.icelandicQuantityString(id: Int, count: Int): String {
    // Copies the current configuration, so only the locale differs from it.
    val config = Configuration(resources.configuration).apply { setLocale(ICELANDIC) }
    // count is passed twice: once to pick the plural form, once as the format argument for a %d in
    // that form.
    return createConfigurationContext(config).resources.getQuantityString(id, count, count)
}

private val ICELANDIC: Locale = Locale.forLanguageTag("is")

/** Nested [UiText] arguments are resolved; any other argument is passed through. */
internal fun Any.resolveArg(context: Context): Any =
    if (this is UiText) resolve(context) else this

/**
 * Resolves a [UiText] to a `String`. Takes the `Context` of the composable;
 * the `LocalConfiguration` read is what makes the result recompose when the
 * locale changes.
 */
@Composable
fun UiText.asString(): String {
    LocalConfiguration.current
    return resolve(LocalContext.current)
}
