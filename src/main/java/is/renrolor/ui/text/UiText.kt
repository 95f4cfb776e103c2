package `is`.renrolor.ui.text

import android.content.Context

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
