package `is`.renrolor.data.repository

/** Thrown when a response body expected to carry data is empty. */
class EmptyBodyException : Exception("Empty response body")
