package com.cybezo.io.offline.exception;

/**
 * Reports an offline failure to the crash reporter with its details.
 */
public class WrappedOfflineException extends Exception {
    public WrappedOfflineException(String message, Throwable cause) {
        super(message, cause);
    }
}
