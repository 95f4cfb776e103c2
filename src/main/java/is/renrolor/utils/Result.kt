/*
 * Holds an outcome as either a value or a throwable; the extensions branch on which case it is,
 * running callbacks in a chain or pulling one side out as nullable.
 */
package `is`.renrolor.utils

/**
 * Generic result wrapper for repository operations
 */
sealed class Result<out T> {
    data class Success<T>(val data: T) : Result<T>()
    /**
     * Typed as Result<Nothing>, so with the covariant out T one Error fits any Result<T>.
     */
    data class Error(val error: Throwable) : Result<Nothing>()
}

inline fun <T> Result<T>.onSuccess(action: (T) -> Unit): Result<T> {
    if (this is Result.Success) action(data)
    return this
}

inline fun <T> Result<T>.onError(action: (Throwable) -> Unit): Result<T> {
    if (this is Result.Error) action(error)
    return this
}

fun <T> Result<T>.getOrNull(): T? = when (this) {
    is Result.Success -> data
    is Result.Error -> null
}

fun <T> Result<T>.getErrorOrNull(): Throwable? = when (this) {
    is Result.Success -> null
    is Result.Error -> error
}
