package `is`.renrolor.utils

/**
 * Generic result wrapper for repository operations
 */
sealed class Result<out T> {
    data class Success<T>(val data: T) : Result<T>()
    /**
     * Uses Nothing, so through covariance one Error value fits any Result<T>.
     */
    data class Error(val error: Throwable) : Result<Nothing>()
}
