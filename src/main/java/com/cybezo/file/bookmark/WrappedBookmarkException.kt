package com.cybezo.file.bookmark

/**
 * Reports a bookmark that came without its item to the crash reporter, with its details.
 */
class WrappedBookmarkException(message: String, cause: Throwable) : Exception(message, cause)
