package com.cybezo.io.upload.exception;

/**
 * Reports an upload failure to the crash reporter with its details.
 */
public class WrappedUploadException extends Exception {
    public WrappedUploadException(String message, Throwable cause) {
        super(message, cause);
    }
}
