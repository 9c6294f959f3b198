package com.cybezo.model.message;

/**
 * Where a message's redirect target was opened from.
 */
public enum MessageRedirectType {
    redirect_by_message
}
