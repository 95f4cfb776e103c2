package `is`.renrolor.ui.text

import android.content.Context
import android.content.res.Configuration
import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import java.util.Locale

/**
 * Framework-free description of a user-facing string. ViewModels emit
 * [UiText] instead of a raw `String` so they never depend on `Context`.
 *
 * Resolve at the UI edge with [UiText.asString].
 */
sealed interface UiText {

    fun resolve(context: Context): String

    /** A string resource, with optional format args. Args may themselves be [UiText]. */
    data class Res(val id: Int, val args: List<Any> = emptyList()) : UiText {
        override fun resolve(context: Context): String {
            // With no args, getString(id) skips formatting, so a literal percent sign in an
            // unformatted string is not read as a format specifier.
            if (args.isEmpty()) return context.getString(id)
            // Nested UiText args are resolved first, so the formatter only ever sees plain values.
            return context.getString(id, *args.map { it.resolveArg(context) }.toTypedArray())
        }
    }

    /**
     * A plural resource, resolved against an Icelandic configuration context
     * so the quantity form is chosen by Icelandic plural rules.
     */
    data class Plural(val id: Int, val count: Int) : UiText {
        override fun resolve(context: Context): String =
            context.icelandicQuantityString(id, count)
    }

    companion object {
        /** Shorthand for a resource string with args. */
        fun of(id: Int, vararg args: Any): UiText = Res(id, args.toList())
    }
}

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
